/*
 * Robolectric tests of SpeedFilterRunning fed with GPS speed samples, built by sample() with times
 * in whole seconds. They cover the null result for an opening sample, the smoothed output for a
 * steady speed, the dropping of a sample whose speed rises too fast, and reset() clearing earlier
 * samples.
 */
package com.dradatro.android.sensor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradatro.android.data.SpeedData;
import com.dradatro.android.sensor.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedFilterRunningTest {

    /** A GPS sample at the given second, with the distance ridden at the given speed since 0 s. */
    private static SpeedData sample(int second, float kmh, float distance) {
        // The second is used as both timestamps, in milliseconds, and distance is in metres. At 18
        // km/h = 5 m/s, each second adds 5 m.
        return new SpeedData(second * 1000L, second * 1000L, kmh, distance, Sensor.SourceType.SPEED_GPS);
    }

    @Test
    public void steadySpeedPassesSmoothed() {
        SpeedFilterRunning filter = new SpeedFilterRunning();

        // The first sample has nothing before it, so the filter returns null.
        assertNull(filter.applyFilter(sample(0, 18f, 0f)));
        assertEquals(18f, filter.applyFilter(sample(1, 18f, 5f)).getSpeed(), 0.01f);
    }

    @Test
    public void jumpBeyondTheAccelerationLimitIsDismissed() {
        SpeedFilterRunning filter = new SpeedFilterRunning();
        filter.applyFilter(sample(0, 18f, 0f));

        // 18 to 40 km/h in one second is about 6.1 m/s².
        assertNull(filter.applyFilter(sample(1, 40f, 11.11f)));
    }

    @Test
    public void resetForgetsTheSmoothedSamples() {
        SpeedFilterRunning filter = new SpeedFilterRunning();
        filter.applyFilter(sample(0, 18f, 0f));
        filter.applyFilter(sample(1, 18f, 5f));
        filter.applyFilter(sample(2, 18f, 10f));
        filter.applyFilter(sample(3, 18f, 15f));

        filter.reset();
        // This is the opening sample after reset.
        filter.applyFilter(sample(10, 10f, 0f));

        // 10 km/h is 2.7778 m/s. A result of 10 shows that the earlier 18 km/h samples no longer
        // weigh in.
        assertEquals(10f, filter.applyFilter(sample(11, 10f, 2.7778f)).getSpeed(), 0.01f);
    }
}
