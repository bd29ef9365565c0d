/*
 * Groups the downhill, flat and uphill zone records of one session or route. Each zone is created
 * up front with its zone type, so a getter returns a usable zone unless a setter stored null.
 */
package com.dradatro.android.data;

/**
 * A session's or route's three gradient zones; each is there from the start, empty until filled.
 */
public class GradientData {

    /**
     * The setters do not check the zone type of a replacement, so the caller must pass a TYPE_DOWN
     * zone here, TYPE_FLAT for flat and TYPE_UP for upward.
     */
    private GradientZoneData downwardZone = new GradientZoneData(GradientZoneData.ZoneType.TYPE_DOWN);
    private GradientZoneData flatZone = new GradientZoneData(GradientZoneData.ZoneType.TYPE_FLAT);
    private GradientZoneData upwardZone = new GradientZoneData(GradientZoneData.ZoneType.TYPE_UP);

    public GradientZoneData getDownwardZone() {
        return downwardZone;
    }

    public void setDownwardZone(GradientZoneData downwardZone) {
        this.downwardZone = downwardZone;
    }

    public GradientZoneData getFlatZone() {
        return flatZone;
    }

    public void setFlatZone(GradientZoneData flatZone) {
        this.flatZone = flatZone;
    }

    public GradientZoneData getUpwardZone() {
        return upwardZone;
    }

    public void setUpwardZone(GradientZoneData upwardZone) {
        this.upwardZone = upwardZone;
    }
}
