/*
 * Holds the persisted settings of one Bluetooth-style sensor connection, each bound to a storage
 * key that a subclass supplies. The field initializers call the abstract key getters while the
 * base object is being built. Implementations must therefore return values that do not depend on
 * their own instance fields.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.SettingValueMapper;
import com.dradatro.android.common.util.binding.SettingObservable;

public abstract class BluetoothConnectivitySettings {
    public enum ConnectivityMode {
        DISABLED,
        BLUETOOTH,
        HEADSET,
        ANT,
        BLE,
        HITOE,
        PEAK;

        /**
         * True only for BLE, HITOE and PEAK.
         */
        public final boolean isBleDevice() {
            switch (this) {
                case BLE:
                case HITOE:
                case PEAK:
                    return true;
                default:
                    return false;
            }
        }
    }

    public SettingObservable<String> vendor = new SettingObservable<>(String.class, getKeyVendor(), "");
    /**
     * Stores the enum by name(), and reading it back uses valueOf, so renaming a constant makes
     * previously stored values fail to parse.
     */
    public SettingObservable<ConnectivityMode> mode = new SettingObservable<>(ConnectivityMode.class, getKeyMode(), ConnectivityMode.DISABLED, new SettingValueMapper<ConnectivityMode>() {
        @Override
        public String from(ConnectivityMode value) {
            return value.name();
        }

        @Override
        public ConnectivityMode to(String str) {
            return Enum.valueOf(ConnectivityMode.class, str);
        }
    });
    public SettingObservable<Boolean> autoConnectEnabled = new SettingObservable<>(Boolean.class, getKeyAutosearchEnabled(), Boolean.valueOf(true));
    public SettingObservable<String> preferredDeviceAddress = new SettingObservable<>(String.class, getKeyPreferredDeviceAddress(), "");
    public SettingObservable<Boolean> wasAnyDeviceConnected = new SettingObservable<>(Boolean.class, getKeyWasAnyDeviceConnected(), Boolean.valueOf(false));

    public abstract String getKeyAutosearchEnabled();

    public abstract String getKeyMode();

    public abstract String getKeyPreferredDeviceAddress();

    public abstract String getKeyVendor();

    public abstract String getKeyWasAnyDeviceConnected();

    /**
     * Restores only vendor and preferred address; mode, auto-connect and the was-connected flag
     * keep their values.
     */
    public void reset() {
        this.vendor.restoreDefaultValue(true);
        this.preferredDeviceAddress.restoreDefaultValue(true);
    }
}
