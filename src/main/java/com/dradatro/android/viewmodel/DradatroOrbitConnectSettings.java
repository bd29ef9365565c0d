/*
 * Holds the on/off choices for which workout values are shown on a wearable, and packs them into a
 * Bundle keyed by the same strings as the settings. For MOMENT, a single momentMode number
 * replaces the individual flags. Other wearable types copy every flag. isWearableEnabled decides
 * the enabled entry. Heart rate is sent only when the heart rate sensor's connectivity mode is not
 * DISABLED.
 */
package com.dradatro.android.viewmodel;

import android.os.Bundle;

import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.util.Wearable;
import com.dradatro.android.common.viewmodel.ViewModel;

/**
 * Each key string names both a SettingObservable setting and a bundle entry, so renaming one changes what
 * receivers of the bundle read.
 */
public class DradatroOrbitConnectSettings {
    public static final String KEY_ORBIT_CONNECT_SETTINGS_ALWAYS_ON = "orbit_always_on";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_AVG_PACE = "orbit_avg_pace";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_AVG_SPEED = "orbit_avg_speed";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_CALORIES = "orbit_calories";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_DISTANCE = "orbit_distance";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_DURATION = "orbit_duration";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_ENABLED = "orbit_enabled";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_HEART_RATE = "orbit_heartrate";
    private static final String KEY_ORBIT_CONNECT_SETTINGS_IS_METRIC = "orbit_is_metric";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_MOMENT_MODE = "moment_mode";
    public static final String KEY_ORBIT_CONNECT_SETTINGS_PACE = "orbit_current_pace";
    public static final int MOMENT_MODE_CLOCK = 0;
    public static final int MOMENT_MODE_DISTANCE = 2;
    public static final int MOMENT_MODE_DURATION = 1;
    public SettingObservable<Boolean> alwaysOn = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_ALWAYS_ON, Boolean.valueOf(true));
    public SettingObservable<Boolean> avgPace = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_AVG_PACE, Boolean.valueOf(true));
    public SettingObservable<Boolean> avgSpeed = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_AVG_SPEED, Boolean.valueOf(true));
    public SettingObservable<Boolean> calories = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_CALORIES, Boolean.valueOf(true));
    public SettingObservable<Boolean> distance = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_DISTANCE, Boolean.valueOf(true));
    public SettingObservable<Boolean> duration = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_DURATION, Boolean.valueOf(true));
    public SettingObservable<Boolean> enabled = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_ENABLED, Boolean.valueOf(true));
    public SettingObservable<Boolean> heartRate = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_HEART_RATE, Boolean.valueOf(true));
    /**
     * Uses the MOMENT_MODE_ values: 0 clock, 1 duration, 2 distance. 0 also counts as disabled for
     * MOMENT.
     */
    public SettingObservable<Integer> momentMode = new SettingObservable<>(Integer.class, KEY_ORBIT_CONNECT_SETTINGS_MOMENT_MODE, Integer.valueOf(0));
    public SettingObservable<Boolean> pace = new SettingObservable<>(Boolean.class, KEY_ORBIT_CONNECT_SETTINGS_PACE, Boolean.valueOf(true));

    public Bundle getViewerModeConfiguration(Wearable.Type wearableType) {
        Bundle bundle = new Bundle();
        boolean z = true;
        // For MOMENT, the bundle gets the enabled entry plus at most one of distance or duration,
        // depending on the mode. The other flag keys are left out rather than set to false, and
        // clock mode (0) adds neither.
        if (wearableType == Wearable.Type.MOMENT) {
            int iMomentMode = this.momentMode.get().intValue();
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_ENABLED, isWearableEnabled(wearableType) && iMomentMode != 0);
            if (iMomentMode == 2) {
                bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_DISTANCE, true);
            } else if (iMomentMode == 1) {
                bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_DURATION, true);
            }
        } else {
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_ENABLED, isWearableEnabled(wearableType));
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_DISTANCE, this.distance.get().booleanValue());
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_DURATION, this.duration.get().booleanValue());
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_PACE, this.pace.get().booleanValue());
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_AVG_PACE, this.avgPace.get().booleanValue());
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_AVG_SPEED, this.avgSpeed.get().booleanValue());
            // Heart rate needs both a connected-capable sensor and the user flag; either one false
            // clears it.
            if (!isHrAvailable() || !this.heartRate.get().booleanValue()) {
                z = false;
            }
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_HEART_RATE, z);
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_CALORIES, this.calories.get().booleanValue());
            bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_ALWAYS_ON, this.alwaysOn.get().booleanValue());
        }
        // Added for every wearable type, so receivers always get the unit system.
        bundle.putBoolean(KEY_ORBIT_CONNECT_SETTINGS_IS_METRIC, isMetric());
        return bundle;
    }

    private boolean isMetric() {
        return ViewModel.getInstance().getSettingsViewModel().getUserSettings().isMetric();
    }

    private boolean isHrAvailable() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getHeartRateSettings().mode.get() != BluetoothConnectivitySettings.ConnectivityMode.DISABLED;
    }

    public boolean isWearableEnabled(Wearable.Type wearableType) {
        // ORBIT and any type other than MOMENT follow the enabled flag. MOMENT is disabled when
        // momentMode is 0 and otherwise follows the enabled flag.
        return wearableType == Wearable.Type.ORBIT ? this.enabled.get().booleanValue() : wearableType == Wearable.Type.MOMENT ? this.momentMode.get().intValue() == 0 ? false : this.enabled.get().booleanValue() : this.enabled.get().booleanValue();
    }
}
