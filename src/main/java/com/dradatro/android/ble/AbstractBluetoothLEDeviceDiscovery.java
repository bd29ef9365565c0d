package com.dradatro.android.ble;

import android.app.Activity;

/**
 * Looks for Bluetooth LE sensors of one type and reports them to its watcher.
 */
public abstract class AbstractBluetoothLEDeviceDiscovery {

    protected final IBluetoothLEDiscoveryWatcher watcher;
    protected final Activity activity;
    protected final AbstractBluetoothLEConnection.BleSensorType sensorType;

    protected AbstractBluetoothLEDeviceDiscovery(IBluetoothLEDiscoveryWatcher watcher, Activity activity, AbstractBluetoothLEConnection.BleSensorType sensorType) {
        this.watcher = watcher;
        this.activity = activity;
        this.sensorType = sensorType;
    }

    /**
     * Starts looking. When the discovery cannot run, the watcher is told at once that it stopped.
     */
    public abstract void startBluetoothLeDiscovery();

    /**
     * Stops a running discovery and tells the watcher that it stopped; does nothing otherwise.
     */
    public abstract void cancelBluetoothLeDiscovery();
}
