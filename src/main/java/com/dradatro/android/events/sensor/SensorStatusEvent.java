/*
 * Immutable event pairing a sensor source type with a connection flag; both are fixed at
 * construction, so each state change needs a new event.
 */
package com.dradatro.android.events.sensor;


/**
 * Tells that a sensor source changed its connection state.
 */
public class SensorStatusEvent {

    private final com.dradatro.android.sensor.Sensor.SourceType sourceType;

    /**
     * True when the source is now connected, false when it lost its connection.
     */
    private final boolean connected;

    public SensorStatusEvent(com.dradatro.android.sensor.Sensor.SourceType sourceType, boolean connected) {
        this.sourceType = sourceType;
        this.connected = connected;
    }

    public com.dradatro.android.sensor.Sensor.SourceType getSourceType() {
        return sourceType;
    }

    public boolean isConnected() {
        return connected;
    }
}
