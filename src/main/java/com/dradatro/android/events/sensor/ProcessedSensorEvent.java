package com.dradatro.android.events.sensor;

import com.dradatro.android.sensor.Sensor;

/**
 * A sensor value after its controller filtered it, with its source, category and quality
 * (a Sensor.SensorQuality.SourceQuality code); important values reach the session.
 */
public class ProcessedSensorEvent<T> {

    private final Sensor.SourceType sourceType;
    private final Sensor.SourceCategory sourceCategory;
    private final T sensorData;
    private final Integer quality;
    private final boolean important;

    public ProcessedSensorEvent(Sensor.SourceType sourceType, Sensor.SourceCategory sourceCategory, T sensorData, Integer quality, boolean important) {
        this.sourceType = sourceType;
        this.sourceCategory = sourceCategory;
        this.sensorData = sensorData;
        this.quality = quality;
        this.important = important;
    }

    public Sensor.SourceType getSourceType() {
        return sourceType;
    }

    public Sensor.SourceCategory getSourceCategory() {
        return sourceCategory;
    }

    public T getSensorData() {
        return sensorData;
    }

    public boolean isImportant() {
        return important;
    }
}
