package com.dradatro.android.sensor.heartrate.data;

/**
 * One heart-rate value of a session (beats per minute) at a session time (ms).
 */
public class HeartRateDataNew {

    private long internalSessionId;
    private final long duration;
    private final int heartRate;

    public HeartRateDataNew(long duration, int heartRate) {
        this.duration = duration;
        this.heartRate = heartRate;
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

    public int getHeartRate() {
        return heartRate;
    }
}
