/*
 * Sets values on the StandInBackend server's app settings, runs fetchAppSettings, and checks that
 * they arrive in the shared settings view model. The fetch completes off the test thread, so the
 * test waits for one value to change before reading the others.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import at.dradatro.server.comm.resources.data.settings.AutoPause;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.StandInBackend;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DradatroAppSettingsUtilTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void theServersAppSettingsAreStored() {
        backend.server.getAppSettings().setAdRequestInterval(90);
        backend.server.getAppSettings().setGpsLostTimeout(42);
        // Auto pause is built from JSON with only allowed set to false.
        backend.server.getAppSettings().setAutoPause(new Gson().fromJson("{\"allowed\": false}", AutoPause.class));
        final DradatroAppSettings settings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();

        new DradatroAppSettingsUtil().fetchAppSettings();
        // Waits until the 42 set on the server shows up; the other values are read only after
        // that.
        StandInBackend.await(() -> settings.gpsLostTimeout.get() == 42);

        // Read through ViewModel.getInstance rather than DradatroViewModel; the same stored value
        // is expected.
        assertEquals(90, (int) ViewModel.getInstance().getSettingsViewModel().getAppSettings().adRequestInterval.get());
        assertEquals(false, settings.autoPauseAllowed.get());
    }
}
