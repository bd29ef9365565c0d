/*
 * Checks the Bundle that DradatroOrbitConnectSettings builds for each wearable type. For ORBIT it
 * holds every feature flag plus a metric flag, with heart rate depending on the heart-rate sensor
 * mode. For MOMENT it holds the enabled flag and only the flag of the chosen moment mode. The
 * heart-rate mode is changed on the shared DradatroViewModel settings, so the first test depends
 * on that shared state.
 */
package com.dradatro.android.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dradatro.android.common.util.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DradatroOrbitConnectSettingsTest {

    @Test
    public void orbitGetsEveryFlagAndHeartRateOnlyWithAHeartRateSensor() {
        DradatroOrbitConnectSettings settings = new DradatroOrbitConnectSettings();
        settings.pace.set(false);

        // The pace flag that was turned off must arrive as false; reading it with a default of
        // true tells a false value apart from a missing key.
        Bundle bundle = settings.getViewerModeConfiguration(Wearable.Type.ORBIT);
        assertTrue(bundle.getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_ENABLED));
        assertTrue(bundle.getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_DISTANCE));
        assertFalse(bundle.getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_PACE, true));
        // Before any heart-rate sensor mode is set, the heart-rate flag must be false, again read
        // with a default of true so a missing key fails.
        assertFalse(bundle.getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_HEART_RATE, true));
        assertTrue(bundle.getBoolean("orbit_is_metric"));

        // Switching the shared heart-rate settings to BLE is what turns the heart-rate flag on in
        // the next bundle.
        DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().mode
                .set(BluetoothConnectivitySettings.ConnectivityMode.BLE);
        bundle = settings.getViewerModeConfiguration(Wearable.Type.ORBIT);
        assertTrue(bundle.getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_HEART_RATE));
    }

    @Test
    public void momentGetsOnlyTheValueOfItsMode() {
        DradatroOrbitConnectSettings settings = new DradatroOrbitConnectSettings();
        // In duration mode the bundle must carry the enabled and duration flags but not the
        // distance or pace flags, three entries in all.
        settings.momentMode.set(DradatroOrbitConnectSettings.MOMENT_MODE_DURATION);

        Bundle bundle = settings.getViewerModeConfiguration(Wearable.Type.MOMENT);
        assertTrue(bundle.getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_ENABLED));
        assertTrue(bundle.getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_DURATION));
        assertFalse(bundle.containsKey(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_DISTANCE));
        assertFalse(bundle.containsKey(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_PACE));
        assertEquals(3, bundle.size());
    }

    @Test
    public void momentInClockModeIsOff() {
        DradatroOrbitConnectSettings settings = new DradatroOrbitConnectSettings();

        // With default settings MOMENT is reported disabled while ORBIT is enabled.
        assertFalse(settings.isWearableEnabled(Wearable.Type.MOMENT));
        assertTrue(settings.isWearableEnabled(Wearable.Type.ORBIT));
        // The default of true makes a missing enabled key fail the test as well as a true one.
        assertFalse(settings.getViewerModeConfiguration(Wearable.Type.MOMENT)
                .getBoolean(DradatroOrbitConnectSettings.KEY_ORBIT_CONNECT_SETTINGS_ENABLED, true));
    }
}
