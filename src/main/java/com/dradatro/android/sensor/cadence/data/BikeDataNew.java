package com.dradatro.android.sensor.cadence.data;

/**
 * One speed-and-cadence sensor value of a session at a session time (ms): cadence (rpm) and
 * wheel speed (km/h).
 */
public class BikeDataNew {

    private long internalSessionId;
    private final long duration;
    private final int cadence;
    private final float speed;

    public BikeDataNew(long duration, int cadence, float speed) {
        this.duration = duration;
        this.cadence = cadence;
        this.speed = speed;
    }

    public long getInternalSessionId() {
        return internalSessionId;
    }

    public void setInternalSessionId(long internalSessionId) {
        this.internalSessionId = internalSessionId;
    }

    public long getDuration() {
        return duration;
    }

    public int getCadence() {
        return cadence;
    }

    public float getSpeed() {
        return speed;
    }
}
