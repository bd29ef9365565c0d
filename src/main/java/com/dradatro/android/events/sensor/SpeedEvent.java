package com.dradatro.android.events.sensor;


/**
 * A raw speed value from a speed source.
 */
public class SpeedEvent {

    private final com.dradatro.android.data.SpeedData sensorData;

    public SpeedEvent(com.dradatro.android.data.SpeedData sensorData) {
        this.sensorData = sensorData;
    }

    public com.dradatro.android.data.SpeedData getSensorData() {
        return sensorData;
    }
}
