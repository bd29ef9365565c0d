package com.dradatro.android.sensor;

/**
 * Holds the kinds of source a sensor value can come from.
 */
public class Sensor
{
    public enum SourceType
    {
        SPEED_GPS
    }
}
