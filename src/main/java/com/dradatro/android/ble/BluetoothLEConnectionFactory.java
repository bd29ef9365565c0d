package com.dradatro.android.ble;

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
}
