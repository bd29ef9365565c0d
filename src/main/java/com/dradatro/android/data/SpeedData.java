/*
 * Holds one speed sample with two timestamps, the app's and the sensor's, plus the distance so far
 * and the source type. Only timestamp and speed can be changed, and clone gives a separate copy.
 */
package com.dradatro.android.data;

import com.dradatro.android.sensor.Sensor;

/**
 * One speed value: when it was taken, the speed, the distance covered so far and its source.
 */
public class SpeedData implements Cloneable
{
    private long timestamp;
    private long sensorTimestamp;
    private float speed;
    private float distance;
    private Sensor.SourceType sourceType;

    /**
     * Leaves the times, speed and distance at 0 and the source type null.
     */
    public SpeedData()
    {
    }

    public SpeedData(long timestamp, long sensorTimestamp, float speed, float distance, Sensor.SourceType sourceType)
    {
        this.timestamp = timestamp;
        this.sensorTimestamp = sensorTimestamp;
        this.speed = speed;
        this.distance = distance;
        this.sourceType = sourceType;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public long getSensorTimestamp()
    {
        return sensorTimestamp;
    }

    public float getSpeed()
    {
        return speed;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public float getDistance()
    {
        return distance;
    }

    public Sensor.SourceType getSourceType()
    {
        return sourceType;
    }

    /**
     * super.clone copies field by field: the numbers become independent, while both copies share
     * the sourceType enum constant. Because the class implements Cloneable,
     * CloneNotSupportedException cannot occur here, so it becomes an AssertionError instead of a
     * declared exception.
     */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }
}
