/*
 * Smooths a stream of GPS speed samples, in km/h with distance and sensor timestamps, into one
 * speed per accepted sample. applyFilter first blends the reported GPS speed with a speed computed
 * from the distance and time since the last valid sample. It then averages speeds over a sliding
 * time window whose length shrinks as the speed change grows. lastValidSpeedData is the reference
 * for every difference and moves only when a smoothed value is produced. A sample whose sensor
 * timestamp is not newer than the last accepted one clears the window and restarts the reference.
 */
package com.dradatro.android.sensor.speed;

import com.dradatro.android.common.util.log.Logger;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.Filter;

import java.util.Iterator;
import java.util.Vector;

public class SpeedFilter
    implements Filter<SpeedData>
{

    /**
     * Averaging window selection: a change of at least 60% of the last valid speed uses 5 s, at
     * least 15% uses 9 s, otherwise 17 s.
     */
    private static final float AVERAGING_BOOST_FACTOR = 0.6F;
    private static final float AVERAGING_FASTER_FACTOR = 0.15F;
    private static final int AVERAGING_TIME_WINDOW = 17000;
    private static final int AVERAGING_TIME_WINDOW_BOOST = 5000;
    private static final int AVERAGING_TIME_WINDOW_FASTER = 9000;
    /**
     * Result codes; applyFilter compares only against 2.
     */
    private static final int FILTER_RESULT_INVALID_AND_DISMISS = 2;
    private static final int FILTER_RESULT_VALID = 1;
    /**
     * Between 15 and 25 km/h the output blends calculated and GPS speed; at 25 km/h and above GPS
     * speed alone is used.
     */
    private static final float SPEED_FILTER_FOR_INVALID_GPS_SPEED = 15F;
    private static final float SPEED_FILTER_FOR_INVALID_GPS_SPEED_END = 25F;
    /**
     * A calculated speed more than 18 km/h away from the GPS speed is rejected.
     */
    private static final float SPEED_FILTER_FOR_INVALID_SPEED_DIFFERENCE = 18F;
    private static final float speedFilterForInvalidGPSSpeedFactor = 0.1F;
    private long lastRemovedSpeedTimestamp;
    /**
     * Sensor timestamp of the last smoothed result, starting at -1; a sample at or before it takes
     * the pass-through branch.
     */
    private long lastTimestamp;
    private SpeedData lastValidSpeedData;
    /**
     * Null until the first sample arrives, which marks whether any sample has been seen.
     */
    private SpeedData lastSpeedData;
    /**
     * Samples in arrival order; smoothSpeedFilter prunes them to the current window.
     */
    private Vector<SpeedData> smoothSpeedFilterLocations;

    public SpeedFilter()
    {
        lastTimestamp = -1L;
        lastRemovedSpeedTimestamp = 0L;
        init();
    }

    /**
     * Returns null when timeDiff is not positive or the two speeds disagree too much. Example: 50
     * m in 10000 ms gives 18 km/h. With GPS 20 and last speed 19 both deviations are 1, so the
     * reference is GPS 20. The weight is (25-20)*0.1=0.5, giving 0.5*18+0.5*20=19.
     */
    private Float calculateSpeedOfLocation(SpeedData data, long timeDiff, float distanceDiff)
    {
        Float result = null;
        float gpsSpeed = data.getSpeed();
        Float.valueOf(gpsSpeed);
        if (timeDiff > 0L)
        {
            float lastSpeed = lastValidSpeedData.getSpeed();
            // distance per second converted with 3.6 (m/s to km/h)
            float calculatedSpeed = distanceDiff / ((float)timeDiff / 1000F) * 3.6F;
            if (Math.abs(calculatedSpeed - gpsSpeed) <= 18F)
            {
                float gpsDeviation = Math.abs(lastSpeed - data.getSpeed());
                float referenceSpeed;
                // Whichever speed is closer to the last valid speed becomes the reference; a tie
                // picks GPS.
                if (Math.abs(lastSpeed - calculatedSpeed) < gpsDeviation)
                {
                    referenceSpeed = calculatedSpeed;
                } else
                {
                    referenceSpeed = data.getSpeed();
                }
                if (referenceSpeed > 15F && referenceSpeed < 25F)
                {
                    // The weight falls from 1 at 15 km/h to near 0 at 25 km/h, moving the blend
                    // from calculated speed towards GPS speed.
                    float weight = (25F - referenceSpeed) * 0.1F;
                    result = Float.valueOf(weight * calculatedSpeed + (1.0F - weight) * data.getSpeed());
                    Logger.trace("speed", "use speed interpolation");
                } else
                if (referenceSpeed >= 25F)
                {
                    result = Float.valueOf(data.getSpeed());
                    Logger.trace("speed", "use gps speed");
                } else
                {
                    result = Float.valueOf(calculatedSpeed);
                    Logger.trace("speed", "use calculated speed");
                }
            }
        }
        return result;
    }

    /**
     * Returns the valid code for every input, so applyFilter always goes on to smoothing.
     */
    private int filterInvalidAcceleration(SpeedData data, long timeDiff)
    {
        return 1;
    }

    private void init()
    {
        smoothSpeedFilterLocations = new Vector<>();
        lastSpeedData = null;
        lastValidSpeedData = null;
        lastRemovedSpeedTimestamp = 0L;
        Logger.info("sportapp", "SPEEDFILTER::INIT");
    }

    /**
     * Returns null when the speed barely changed and no distance was covered. In that case
     * applyFilter keeps the old reference. With a last speed of 0 both thresholds are 0, so the 5
     * s window is always chosen and null is never returned.
     */
    private SpeedData smoothSpeedFilter(SpeedData data, Float distanceDiff)
    {
        float lastSpeed = lastValidSpeedData.getSpeed();
        float fasterThreshold = 0.15F * lastSpeed;
        float speedDiff = Math.abs(lastSpeed - data.getSpeed());
        int timeWindow;
        if (speedDiff >= 0.6F * lastSpeed)
        {
            timeWindow = 5000;
        } else
        if (speedDiff >= fasterThreshold)
        {
            timeWindow = 9000;
        } else
        if (distanceDiff.floatValue() == 0.0F)
        {
            return null;
        } else
        {
            timeWindow = 17000;
        }
        // The new sample is added before pruning, and the window ends at its sensor timestamp.
        // Because every window is longer than zero, the new sample itself always survives pruning.
        smoothSpeedFilterLocations.add(data);
        Iterator<SpeedData> iterator = smoothSpeedFilterLocations.iterator();
        Logger.debug("speed", (new StringBuilder()).append("using ").append(timeWindow).append(" ms for average").toString());
        long windowStart = data.getSensorTimestamp() - (long)timeWindow;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            SpeedData entry = iterator.next();
            if (entry.getSensorTimestamp() <= windowStart)
            {
                Logger.trace("speed", "remove speed value");
                lastRemovedSpeedTimestamp = entry.getSensorTimestamp();
                iterator.remove();
            }
        } while (true);
        // time-weighted average of the speeds inside the window
        float averageSpeed;
        if (smoothSpeedFilterLocations.size() == 1)
        {
            averageSpeed = data.getSpeed();
        } else
        if (smoothSpeedFilterLocations.size() > 1)
        {
            // Each entry's speed is weighted by the gap to its predecessor, and the oldest entry's
            // speed is not counted. Example: samples at 0 ms (5), 2000 ms (10) and 6000 ms (20)
            // give (10*2000+20*4000)/6000, about 16.7.
            int index = smoothSpeedFilterLocations.size() - 1;
            float weightedSum = 0.0F;
            long totalTime = 0L;
            while (index > 0)
            {
                SpeedData entry = smoothSpeedFilterLocations.get(index);
                long interval = entry.getSensorTimestamp() - smoothSpeedFilterLocations.get(index - 1).getSensorTimestamp();
                weightedSum += entry.getSpeed() * (float)interval;
                index--;
                totalTime += interval;
            }
            averageSpeed = weightedSum / (float)totalTime;
        } else
        {
            averageSpeed = 0.0F;
        }
        // speeds below 2.5 count as standing still
        float smoothedSpeed;
        if (averageSpeed < 2.5F)
        {
            smoothedSpeed = 0.0F;
        } else
        {
            smoothedSpeed = averageSpeed;
        }
        // Only the speed is replaced; the timestamps, distance and source come from the input.
        SpeedData result = new SpeedData(data.getTimestamp(), data.getSensorTimestamp(), smoothedSpeed, data.getDistance(), data.getSourceType());
        Logger.debug("speed", "----------------------------------------------------");
        return result;
    }

    @Override
    public void configureFilter(int i)
    {
    }

    @Override
    public synchronized SpeedData applyFilter(SpeedData data)
    {
        SpeedData result;
        if (data == null)
        {
            result = null;
        } else
        if (lastSpeedData != null)
        {
            if (lastTimestamp < data.getSensorTimestamp())
            {
                if (lastValidSpeedData != null)
                {
                    Logger.trace("speed", (new StringBuilder()).append("speedFilter:.applyFilter, entry: ").append(data).append(", lastEntry: ").append(lastValidSpeedData).toString());
                    long timeDiff = data.getSensorTimestamp() - lastValidSpeedData.getSensorTimestamp();
                    float distanceDiff = data.getDistance() - lastValidSpeedData.getDistance();
                    Logger.trace("speed", (new StringBuilder()).append("lastValidSpeedData: dist ").append(lastValidSpeedData.getDistance()).append(" ts: ").append(lastValidSpeedData.getSensorTimestamp()).toString());
                    Logger.trace("speed", (new StringBuilder()).append("curSpeedData: dist ").append(data.getDistance()).append(" ts: ").append(data.getSensorTimestamp()).toString());
                    Logger.trace("speed", (new StringBuilder()).append("speedFilter::applyFilter, timeDiff: ").append(timeDiff).append(", distanceDiff: ").append(distanceDiff).toString());
                    Float calculatedSpeed = calculateSpeedOfLocation(data, timeDiff, distanceDiff);
                    Logger.trace("speed", (new StringBuilder()).append("speedFilter::applyFilter - calculateSpeedOfLocation (realSpeed) speed: ").append(calculatedSpeed).toString());
                    if (calculatedSpeed == null)
                    {
                        // When no speed can be calculated, the input's speed is overwritten in
                        // place with the last valid speed.
                        data.setSpeed(lastValidSpeedData.getSpeed());
                    } else
                    {
                        data.setSpeed(calculatedSpeed.floatValue());
                    }
                    lastSpeedData = (SpeedData)data.clone();
                    if (filterInvalidAcceleration(data, timeDiff) == 2)
                    {
                        Logger.trace("speed", "speedFilter::applyFilter - filterInvalidAcceleration - acceleration is invalid!: ".concat(String.valueOf(data.getSpeed())));
                        result = null;
                    } else
                    {
                        result = smoothSpeedFilter(data, distanceDiff);
                        if (result != null)
                        {
                            // Only a produced result moves the reference. After a null, the next
                            // distance and time differences span back to the older reference.
                            lastValidSpeedData = (SpeedData)result.clone();
                            lastTimestamp = result.getSensorTimestamp();
                        }
                    }
                } else
                {
                    lastValidSpeedData = (SpeedData)data.clone();
                    lastRemovedSpeedTimestamp = data.getSensorTimestamp();
                    result = (SpeedData)data.clone();
                }
            } else
            {
                // The reference is dropped here, so the next newer sample becomes the new
                // reference in the branch above.
                lastValidSpeedData = null;
                smoothSpeedFilterLocations.clear();
                result = data;
            }
        } else
        {
            lastSpeedData = (SpeedData)data.clone();
            lastRemovedSpeedTimestamp = data.getSensorTimestamp();
            result = (SpeedData)data.clone();
        }
        return result;
    }

    /**
     * Leaves lastTimestamp alone; only resetFilter can clear it.
     */
    public void reset()
    {
        smoothSpeedFilterLocations.clear();
        lastSpeedData = null;
        lastValidSpeedData = null;
        lastRemovedSpeedTimestamp = 0L;
        Logger.info("sportapp", "SPEEDFILTER::RESET");
    }

    @Override
    public void resetFilter(boolean keepLastTimestamp, boolean flag)
    {
        reset();
        if (!keepLastTimestamp)
        {
            lastTimestamp = -1L;
        }
    }
}
