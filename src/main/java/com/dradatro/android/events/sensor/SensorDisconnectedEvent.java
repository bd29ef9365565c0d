/*
 * Immutable event holding one value, the source type of the disconnected sensor, fixed in the
 * constructor and read back through its getter.
 */
package com.dradatro.android.events.sensor;


/**
 * Tells that a sensor source has disconnected.
 */
public class SensorDisconnectedEvent {

    private final com.dradatro.android.sensor.Sensor.SourceType sourceType;

    public SensorDisconnectedEvent(com.dradatro.android.sensor.Sensor.SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public com.dradatro.android.sensor.Sensor.SourceType getSourceType() {
        return sourceType;
    }
}
