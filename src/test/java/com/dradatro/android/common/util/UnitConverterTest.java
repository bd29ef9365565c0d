/*
 * Checks UnitConverter's distance formatting, its metre-to-mile conversion, and one conversion
 * that must yield zero.
 */
package com.dradatro.android.common.util;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Test
    public void distanceIsFormattedInKilometres() {
        // 5000 m is printed as kilometres with two decimals.
        assertEquals("5.00 km", UnitConverter.formatDistance(RuntimeEnvironment.getApplication(), 5000));
    }

    @Test
    public void milesUseTheExactMileLength() {
        ViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.set(User.UNIT_SYSTEM_IMPERIAL);

        // With the imperial distance unit set, 5000 m / 1609.344 m per mile = 3.10686.
        assertEquals(3.10686f, UnitConverter.toKilometersOrMiles(5000), 0.0001f);
    }

    @Test
    public void celsiusIsNotConvertedAsFeet() {
        // Input 100 from unit 7 to unit 8 must give exactly 0, since the allowed delta is 0.
        assertEquals(0f, UnitConverter.convert(100, 7, 8), 0f);
    }
}
