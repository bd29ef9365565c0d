package com.dradatro.android.ble;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells which Bluetooth LE connection the device offers.
 */
public class BluetoothLEConnectionFactory {

    public enum BLEConnectionType {
        /** Android's own Bluetooth LE stack. */
        NATIVE,
        NOT_SUPPORTED
    }

    /**
     * NATIVE when the device reports the Bluetooth LE feature, otherwise NOT_SUPPORTED.
     */
    public static BLEConnectionType getBLEConnectionTypeOfDevice(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BLEConnectionType.NATIVE;
        }
        return BLEConnectionType.NOT_SUPPORTED;
    }

    private static final BluetoothLEConnectionFactory INSTANCE = new BluetoothLEConnectionFactory();

    public static BluetoothLEConnectionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A discovery of sensors of the given type on the device's Bluetooth LE stack. Where the device
     * has none, the discovery reports that it stopped as soon as it is started.
     */
    public AbstractBluetoothLEDeviceDiscovery getBluetoothLEDeviceDiscovery(IBluetoothLEDiscoveryWatcher watcher, Activity activity, AbstractBluetoothLEConnection.BleSensorType sensorType) {
        return new NativeBluetoothLEDeviceDiscovery(watcher, activity, sensorType);
    }
}
