package com.dradatro.android.data;

/**
 * One altitude value of a session (metres) at a session time (ms).
 */
public class AltitudeData {

    private final long duration;
    private final float altitude;

    public AltitudeData(long duration, float altitude) {
        this.duration = duration;
        this.altitude = altitude;
    }

    public long getDuration() {
        return duration;
    }

    public float getAltitude() {
        return altitude;
    }
}
