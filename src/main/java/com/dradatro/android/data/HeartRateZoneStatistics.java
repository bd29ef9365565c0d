/*
 * Collects one session's heart-rate zone results: the maximum and resting heart rates used, the
 * overall distance and duration, and seven Zone records from below zone 1 to above zone 5. Every
 * value is filled through its setter. hasValidValues looks only at overallDuration, so a record
 * whose zones are set but whose overall duration stays 0 still counts as empty.
 */
package com.dradatro.android.data;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;

/**
 * Time and distance a session spent in the heart-rate zones, with the heart rates they were
 * computed from.
 */
public class HeartRateZoneStatistics {

    /**
     * Both heart rates stay 0 until set, and nothing here checks that restHr is below maxHr.
     */
    private int maxHr;
    private int restHr;
    private int overallDistance;
    /**
     * overallDuration alone decides hasValidValues; a zero or negative value makes the record
     * count as empty.
     */
    private int overallDuration;

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public void setRestHr(int restHr) {
        this.restHr = restHr;
    }

    public int getOverallDistance() {
        return overallDistance;
    }

    public void setOverallDistance(int overallDistance) {
        this.overallDistance = overallDistance;
    }

    public int getOverallDuration() {
        return overallDuration;
    }

    public void setOverallDuration(int overallDuration) {
        this.overallDuration = overallDuration;
    }

    /**
     * Statistics are worth storing once some time was spent in the zones.
     */
    public boolean hasValidValues() {
        // Only the duration is checked: a positive distance with duration 0 still reports no valid
        // values.
        return overallDuration > 0;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public int getRestHr() {
        return restHr;
    }

    /**
     * Time (ms) and distance (m) spent below zone 1, in zones 1 to 5 and above zone 5.
     */
    private Zone belowZone1;
    /**
     * Each Zone stays null until its setter runs, so readers must expect null for a zone that was
     * never filled.
     */
    private Zone zone1;
    private Zone zone2;
    private Zone zone3;
    private Zone zone4;
    private Zone zone5;
    private Zone aboveZone5;

    public Zone getBelowZone1() {
        return belowZone1;
    }

    public void setBelowZone1(Zone belowZone1) {
        this.belowZone1 = belowZone1;
    }

    public Zone getZone1() {
        return zone1;
    }

    public void setZone1(Zone zone1) {
        this.zone1 = zone1;
    }

    public Zone getZone2() {
        return zone2;
    }

    public void setZone2(Zone zone2) {
        this.zone2 = zone2;
    }

    public Zone getZone3() {
        return zone3;
    }

    public void setZone3(Zone zone3) {
        this.zone3 = zone3;
    }

    public Zone getZone4() {
        return zone4;
    }

    public void setZone4(Zone zone4) {
        this.zone4 = zone4;
    }

    public Zone getZone5() {
        return zone5;
    }

    public void setZone5(Zone zone5) {
        this.zone5 = zone5;
    }

    public Zone getAboveZone5() {
        return aboveZone5;
    }

    public void setAboveZone5(Zone aboveZone5) {
        this.aboveZone5 = aboveZone5;
    }
}
