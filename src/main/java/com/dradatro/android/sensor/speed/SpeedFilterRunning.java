/*
 * Turns raw speed samples into a smoothed speed by checking each sample against the last accepted
 * one. applyFilter uses the first sample only as a reference. For each later sample,
 * calculateSpeedOfLocation blends the distance-derived speed with the sample's own speed.
 * filterInvalidAcceleration then rejects implausible jumps, and smoothSpeedFilter averages the
 * survivors over a five-slot ring buffer. lastValidSpeedData is the shared reference for every
 * delta and advances only when a sample passes the acceleration check.
 */
package com.dradatro.android.sensor.speed;

import android.util.Log;

import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.Filter;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class SpeedFilterRunning implements Filter<SpeedData> {

    private static final int FILTER_RESULT_VALID = 1;

    public static final float SPEED_FILTER_FOR_INVALID_GPS_SPEED = 15;

    public static final float SPEED_FILTER_FOR_INVALID_GPS_SPEED_END = 25;

    private static final float speedFilterForInvalidGPSSpeedFactor = 0.1f;
    private static final float AVERAGING_BOOST_FACTOR = 0.6f;
    private static final float AVERAGING_FASTER_FACTOR = 0.2f;

    private static final float SPEED_FILTER_FOR_INVALID_SPEED_DIFFERENCE = 18;

    private static final int FILTER_RESULT_INVALID_AND_DISMISS = 2;

    private static final int SMOOTH_SPEED_FILTER_SIZE = 5;
    private static final int SMOOTH_SPEED_FILTER_SIZE_BOOST = 2;
    private static final int SMOOTH_SPEED_FILTER_SIZE_FASTER = 3;

    /**
     * Next ring-buffer slot to overwrite, always kept in 0..SMOOTH_SPEED_FILTER_SIZE-1.
     */
    private int smoothSpeedFilterIndex;
    private SpeedData[] smoothSpeedFilterLocations;
    /**
     * Count of filled slots, capped at the buffer length; it is the divisor of the average.
     */
    private int smoothSpeedFilterLocationsSize;

    /**
     * Set only by the first sample after construction or reset; while non-null it marks the filter
     * as primed.
     */
    private SpeedData lastSpeedData;
    /**
     * Reference sample for time and distance deltas. Its speed field holds the already filtered
     * speed, not the raw one.
     */
    private SpeedData lastValidSpeedData;

    public SpeedFilterRunning() {
        init();
    }

    private void init() {
        this.smoothSpeedFilterLocations = new SpeedData[SMOOTH_SPEED_FILTER_SIZE];
        this.lastSpeedData = null;
        this.lastValidSpeedData = null;
        this.smoothSpeedFilterIndex = 0;
        this.smoothSpeedFilterLocationsSize = 0;
    }

    @Override
    public SpeedData applyFilter(SpeedData sample) {
        Log.d("speed", "speedFilter:.applyFilter, entry: " + sample);
        if (sample == null) {
            return null;
        }
        // The first sample has no predecessor to take a delta from, so it only seeds both
        // references and yields nothing.
        if (lastSpeedData == null) {
            this.lastSpeedData = sample;
            lastValidSpeedData = sample;
            return null;
        }
        long timeDelta = sample.getSensorTimestamp() - this.lastValidSpeedData.getSensorTimestamp();
        float distanceDelta = sample.getDistance() - this.lastValidSpeedData.getDistance();
        SpeedData smoothSpeedFiltered = null;
        // A timestamp that is equal to or older than the reference would divide by zero or a
        // negative interval, so such samples yield null.
        if (timeDelta > 0) {
            Float speed = calculateSpeedOfLocation(sample, timeDelta, distanceDelta);
            Log.i("speed", "speedFilter::applyFilter - calculateSpeedOfLocation (realSpeed) speed: " + speed);
            if (speed != null) {
                // Overwrites the sample's raw speed in place, so if the sample becomes
                // lastValidSpeedData, later comparisons see the blended value.
                sample.setSpeed(speed.floatValue());
                if (filterInvalidAcceleration(sample, timeDelta) == FILTER_RESULT_INVALID_AND_DISMISS) {
                    Log.w("speed", "speedFilter::applyFilter - filterInvalidAcceleration - acceleration is invalid!: " + speed);
                } else {
                    smoothSpeedFiltered = smoothSpeedFilter(sample);
                    Log.w("speed", "speedFilter::applyFilter - smoothSpeedFiltered: " + smoothSpeedFiltered);
                }
            }
        }
        return smoothSpeedFiltered;
    }

    /**
     * Returns null when the distance-derived speed and the sample's speed differ by more than 18.
     * The caller then drops the sample and keeps the reference unchanged.
     */
    private Float calculateSpeedOfLocation(SpeedData data, long timeDelta, float distanceDelta) {
        Float speedRet = null;
        float dopplerSpeed = data.getSpeed();
        Float realSpeed = Float.valueOf(dopplerSpeed);
        if (((float) timeDelta) > 0.0f) {
            float lastDopplerSpeed = this.lastValidSpeedData.getSpeed();
            // Distance per second (timeDelta / 1000) times 3.6, the factor that turns m/s into
            // km/h.
            float f = distanceDelta / (((float) timeDelta) / 1000.0f);
            float speed = f * 3.6f;
            if (Math.abs(speed - dopplerSpeed) <= SPEED_FILTER_FOR_INVALID_SPEED_DIFFERENCE) {
                float useSpeed;
                float diffPreviousGps = Math.abs(lastDopplerSpeed - dopplerSpeed);
                // Decides the speed band by whichever estimate lies closer to the previous
                // accepted speed.
                if (Math.abs(lastDopplerSpeed - speed) < diffPreviousGps) {
                    useSpeed = speed;
                } else {
                    useSpeed = dopplerSpeed;
                }
                // Between 15 and 25, factor falls linearly from 1 to 0. For example, useSpeed 20
                // gives factor 0.5, so computed 22 and sample 18 yield 0.5*22 + 0.5*18 = 20. The
                // blend uses the two raw estimates, not useSpeed.
                if (useSpeed > SPEED_FILTER_FOR_INVALID_GPS_SPEED && useSpeed < 25.0f) {
                    float factor = (25.0f - useSpeed) * 0.1f;
                    realSpeed = Float.valueOf((factor * speed) + ((1.0f - factor) * dopplerSpeed));
                    speedRet = realSpeed;
                    Log.v("speed", "use speed interpolation");
                } else if (useSpeed >= 25.0f) {
                    realSpeed = Float.valueOf(dopplerSpeed);
                    speedRet = realSpeed;
                    Log.v("speed", "use gps speed");
                } else {
                    realSpeed = Float.valueOf(speed);
                    speedRet = realSpeed;
                    Log.v("speed", "use calculated speed");
                }
            }
        }
        return speedRet;
    }

    private int filterInvalidAcceleration(SpeedData currentSpeedData, long timeDelta) {
        if (this.lastSpeedData == null || this.lastValidSpeedData == null) {
            this.lastValidSpeedData = currentSpeedData;
        } else if (Math.abs((currentSpeedData.getSpeed() - this.lastValidSpeedData.getSpeed()) / 3.6f / (((float) timeDelta) / 1000.0f)) > DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().speedFilterForInvalidAcceleration.get().floatValue()) {
            return FILTER_RESULT_INVALID_AND_DISMISS;
        } else {
            this.lastValidSpeedData = currentSpeedData;
        }
        return FILTER_RESULT_VALID;
    }

    private SpeedData smoothSpeedFilter(SpeedData speedData) {
        this.smoothSpeedFilterLocations[this.smoothSpeedFilterIndex] = speedData;
        if (this.smoothSpeedFilterLocationsSize < SMOOTH_SPEED_FILTER_SIZE) {
            this.smoothSpeedFilterLocationsSize++;
        }
        // Advances after writing, so after five samples the oldest entry is overwritten.
        this.smoothSpeedFilterIndex = (this.smoothSpeedFilterIndex + 1) % SMOOTH_SPEED_FILTER_SIZE;
        float curSpeed = 0.0f;
        // Sums only non-null slots, matching the fill count. For example, 10, 12 and 14 after
        // three samples give size 3 and average 12.
        for (SpeedData sd : this.smoothSpeedFilterLocations) {
            if (sd != null) {
                curSpeed += sd.getSpeed();
            }
        }
        curSpeed /= (float) this.smoothSpeedFilterLocationsSize;
        // averages below 2 km/h count as standing still
        if (curSpeed < 2.0f) {
            curSpeed = 0.0f;
        }
        // Copies every field of the incoming sample except speed, which becomes the average.
        return new SpeedData(speedData.getTimestamp(), speedData.getSensorTimestamp(), curSpeed, speedData.getDistance(), speedData.getSourceType());
    }

    public void reset() {
        this.smoothSpeedFilterLocations = new SpeedData[SMOOTH_SPEED_FILTER_SIZE];
        this.lastSpeedData = null;
        this.lastValidSpeedData = null;
        this.smoothSpeedFilterIndex = 0;
        this.smoothSpeedFilterLocationsSize = 0;
    }

    @Override
    public void resetFilter(boolean sampleOnly, boolean stateOnly) {
        // Clears the same state as reset() whatever the two flags are.
        init();
    }

    @Override
    public void configureFilter(int filterConfigurationParameter) {
    }
}
