package com.dradatro.android.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Told about a Bluetooth LE discovery. onDeviceDiscovered may be called from a Bluetooth thread and
 * again for a device already reported.
 */
public interface IBluetoothLEDiscoveryWatcher {

    void onDeviceDiscovered(BluetoothDevice device);

    /**
     * The discovery has ended: it was cancelled, or could not run at all.
     */
    void onDiscoveryStopped();
}
