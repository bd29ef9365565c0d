package com.dradatro.android.events.sensor;


/**
 * Sensor values delivered late, after their source has stopped.
 */
public class RemainingSensorValuesReceivedEvent {

    private final ProcessedSensorEvent<?> sensorEvent;

    public RemainingSensorValuesReceivedEvent(ProcessedSensorEvent<?> sensorEvent) {
        this.sensorEvent = sensorEvent;
    }

    public ProcessedSensorEvent<?> getSensorEvent() {
        return sensorEvent;
    }
}
