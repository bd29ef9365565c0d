/*
 * Runs one LE scan through the platform's BluetoothAdapter, limited to the sensor type's service
 * UUID, and passes each device it finds to the watcher. A start sets scanning from startLeScan's
 * result, and cancel stops only a scan that did start.
 */
package com.dradatro.android.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Discovery on Android's own Bluetooth LE stack: an LE scan filtered by the sensor type's GATT
 * service. A scan without a sensor type lists every LE device.
 */
public class NativeBluetoothLEDeviceDiscovery extends AbstractBluetoothLEDeviceDiscovery {

    private static final String TAG = "BLEDiscovery";

    private BluetoothAdapter adapter;
    private boolean scanning;

    /**
     * Kept in a field so that stopLeScan gets the same callback instance that startLeScan
     * registered; rssi and the scan record are dropped.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            watcher.onDeviceDiscovered(device);
        }
    };

    public NativeBluetoothLEDeviceDiscovery(IBluetoothLEDiscoveryWatcher watcher, Activity activity, AbstractBluetoothLEConnection.BleSensorType sensorType) {
        super(watcher, activity, sensorType);
    }

    @Override
    public void startBluetoothLeDiscovery() {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Log.w(TAG, "Bluetooth is off or missing");
            watcher.onDiscoveryStopped();
            return;
        }
        // A null array lets startLeScan match every LE device.
        UUID[] services = sensorType == null ? null : new UUID[] { sensorType.getServiceUuid() };
        scanning = adapter.startLeScan(services, scanCallback);
        if (!scanning) {
            Log.w(TAG, "LE scan did not start");
            watcher.onDiscoveryStopped();
        }
    }

    @Override
    public void cancelBluetoothLeDiscovery() {
        // A cancel before any start, or after a failed one, returns here, so adapter is not used
        // and the watcher is not told a second time.
        if (!scanning) {
            return;
        }
        scanning = false;
        adapter.stopLeScan(scanCallback);
        watcher.onDiscoveryStopped();
    }
}
