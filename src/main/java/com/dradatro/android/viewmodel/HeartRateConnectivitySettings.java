/*
 * Supplies the key strings that the Bluetooth connectivity base class asks for through these
 * getters, one for each heart-rate sensor setting: autosearch, mode, preferred device address,
 * vendor and whether any device was connected. Each getter returns a fixed literal, so changing
 * one changes the key the base class uses.
 */
package com.dradatro.android.viewmodel;

/**
 * How the heart-rate sensor is connected (mode, vendor, preferred device).
 */
public class HeartRateConnectivitySettings extends BluetoothConnectivitySettings {

    @Override
    public String getKeyAutosearchEnabled() {
        return "heartRateAutoConnectEnabled";
    }

    @Override
    public String getKeyMode() {
        return "heartRateConnectivityMode";
    }

    @Override
    public String getKeyPreferredDeviceAddress() {
        return "heartRatePreferredDeviceAddress";
    }

    @Override
    public String getKeyVendor() {
        return "heartRateVendor";
    }

    @Override
    public String getKeyWasAnyDeviceConnected() {
        return "heartRateWasAnyDeviceConnected";
    }
}
