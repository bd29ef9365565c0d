/*
 * Checks metric formatting: 5000 m comes out with two decimals in kilometres, and a pace in
 * milliseconds comes out as minutes and seconds.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DradatroFormatterTest {

    @Test
    public void distanceAndPaceInMetricUnits() {
        assertEquals("5.00 km", DradatroFormatter.formatDistanceWithUnit(5000, RuntimeEnvironment.getApplication()));
        // 300000 ms is 300 s, or 5 min, shown as "05:00".
        assertEquals("05:00", DradatroFormatter.formatPace(300000));
    }
}
