/*
 * Exercises SettingObservable, which keeps a value in the default shared preferences under a key,
 * with a default value and an optional mapper. The tests cover three things. A value must survive
 * the application's onCreate running again. A mapped value is stored as text. A null value falls
 * back to the default, and the dirty flag follows set and setClean.
 */
package com.dradatro.android.common.util.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingObservableTest {

    private static GeneralSettings generalSettings() {
        return ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
    }

    @Test
    public void writtenSettingIsReadAfterRestart() {
        generalSettings().webserviceAccessToken.set("token-1");

        // The token must still read back after onCreate runs again on the application.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("token-1", generalSettings().webserviceAccessToken.get());
    }

    @Test
    public void mappedSettingIsStoredAsText() {
        SettingObservable<Long> setting = new SettingObservable<Long>(Long.class, "mapped", 7L, SettingObservable.mapperLong);
        setting.set(42L);

        // With mapperLong the value is stored as the string "42". A second instance under the same
        // key reads it back as 42 rather than its default of 7.
        assertEquals("42", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("mapped", null));
        assertEquals(Long.valueOf(42L), new SettingObservable<Long>(Long.class, "mapped", 7L, SettingObservable.mapperLong).get());
    }

    @Test
    public void nullStoresDefaultAndChangeMarksDirty() {
        SettingObservable<Integer> setting = new SettingObservable<Integer>(Integer.class, "count", 3);
        setting.set(5);
        assertTrue(setting.isDirty());

        setting.setClean();
        // Setting null stores the default, 3, as a plain int under "count", and it still marks the
        // setting dirty.
        setting.set(null);

        assertEquals(Integer.valueOf(3), setting.get());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("count", -1));
        assertTrue(setting.isDirty());
        // After setClean(9) and then setClean(), setting 9 again must not mark the setting dirty.
        setting.setClean(9);
        setting.setClean();
        setting.set(9);
        assertFalse(setting.isDirty());
    }
}
