package com.dradatro.android.contentProvider;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

import java.util.Comparator;

/**
 * Orders a ride's heart-rate zones "zone1" to "zone5", after the zone below zone 1 (any other
 * name).
 */
class HeartRateZoneComparator implements Comparator<Zone> {
    final InsertSessionDetailOperation operation;

    HeartRateZoneComparator(InsertSessionDetailOperation operation) {
        this.operation = operation;
    }

    @Override
    public int compare(Zone zone1, Zone zone2) {
        return rank(zone1) - rank(zone2);
    }

    private static int rank(Zone zone) {
        String name = zone.getName();
        return name != null && name.matches("zone[1-5]") ? name.charAt(4) - '0' : 0;
    }
}
