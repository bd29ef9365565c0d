/*
 * A single Robolectric test checks that SpeedFilter keeps the last accepted speed when a new speed
 * disagrees with the distance covered since the previous sample.
 */
package com.dradatro.android.sensor.speed;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.data.SpeedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedFilterTest {

    private static SpeedData at(long ts, float speed, float distance) {
        // The sample has no source type and uses the same value for both timestamps.
        return new SpeedData(ts, ts, speed, distance, null);
    }

    @Test
    public void gpsSpeedThatDisagreesWithDistanceKeepsLastValidSpeed() {
        SpeedFilter filter = new SpeedFilter();
        filter.applyFilter(at(1000, 20f, 0f));
        filter.applyFilter(at(2000, 20f, 5.5f));
        // 5.5 m more in 1 s is 19.8 km/h; the GPS says 50 km/h
        SpeedData result = filter.applyFilter(at(3000, 50f, 11f));
        // The 50 km/h reading is dropped, and the 20 km/h from the previous sample is returned.
        assertEquals(20f, result.getSpeed(), 0.01f);
    }
}
