/*
 * Three on/off switches, one for each kind of smartwatch. Each is a SettingObservable tied to the
 * public key constant beside it and defaults to true, so control is allowed from every kind until
 * a switch is turned off.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * Whether the session may be controlled from each kind of smartwatch.
 */
public class WatchSettingsViewModel {

    public static final String KEY_PEBBLE_SETTINGS = "PebbleSettings";
    public SettingObservable<Boolean> pebbleSettings = new SettingObservable<Boolean>(
            Boolean.class, KEY_PEBBLE_SETTINGS, true);

    public static final String KEY_SAMSUNG_SETTINGS = "SamsungSettings";
    public SettingObservable<Boolean> samsungSettings = new SettingObservable<Boolean>(
            Boolean.class, KEY_SAMSUNG_SETTINGS, true);

    public static final String KEY_SONY_SETTINGS = "SonySettings";
    public SettingObservable<Boolean> sonySettings = new SettingObservable<Boolean>(
            Boolean.class, KEY_SONY_SETTINGS, true);
}
