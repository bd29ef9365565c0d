/*
 * Robolectric tests for the BLE device list screen. Each test turns the shadow Bluetooth adapter
 * on and starts the activity with BLE_SENSOR_TYPE 1. Tests then feed fake scan results through the
 * one registered LE scan callback. They check the result intent, how rows are rendered and how
 * many scan callbacks stay registered after navigation and lifecycle changes.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dradatro.android.roadbike.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLEDeviceListActivityTest {

    /**
     * The shadow of the default adapter, used both to switch Bluetooth on and to inspect the scan
     * callbacks the activity has registered.
     */
    private ShadowBluetoothAdapter bluetooth;
    private ActivityController<BluetoothLEDeviceListActivity> controller;
    private BluetoothLEDeviceListActivity activity;

    @Before
    public void start() {
        // Enabled before setup, so the adapter is already on when the activity's create and resume
        // steps run.
        bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothLEDeviceListActivity.class)
                .putExtra("BLE_SENSOR_TYPE", 1);
        // Kept as a field so later tests can drive pause and resume on the same instance.
        controller = Robolectric.buildActivity(BluetoothLEDeviceListActivity.class, intent).setup();
        activity = controller.get();
    }

    private void found(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // getSingleLeScanCallback fails unless exactly one scan callback is registered, so this
        // also asserts a single running scan. The signal strength -60 and the empty scan record
        // are simply the values delivered with the device.
        bluetooth.getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
    }

    @Test
    public void tappingASensorReturnsItsAddressAndName() {
        found("00:11:22:33:44:55", "Heart strap");
        ListView list = (ListView) activity.findViewById(R.id.new_devices);

        // The clicked view is built by the activity's own adapter for position 0, which holds the
        // only device found.
        list.performItemClick(activity.adapter.getView(0, null, list), 0, 0);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("00:11:22:33:44:55", result.getStringExtra(DeviceScanActivity.ACTIVITY_RESULT_DEVICE_ADDRESS));
        assertEquals("Heart strap", result.getStringExtra(DeviceScanActivity.ACTIVITY_RESULT_DEVICE_NAME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecycledRowShowsTheHeartIconForAHeartSensor() {
        found("00:11:22:33:44:55", "Speed sensor");
        found("66:77:88:99:AA:BB", "Heart strap");
        ListView list = (ListView) activity.findViewById(R.id.new_devices);

        // Position 0 (the speed sensor) builds the row first, and that row is then passed back as
        // the recycled view for position 1. The heart icon must therefore be set on reuse and not
        // kept from the earlier row.
        View row = activity.adapter.getView(0, null, list);
        row = activity.adapter.getView(1, row, list);

        assertEquals(View.VISIBLE, row.findViewById(R.id.heart).getVisibility());
    }

    @Test
    public void upStopsTheScanAndClosesTheScreen() {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        // An empty callback list shows the scan was stopped before the screen closed.
        assertTrue(bluetooth.getLeScanCallbacks().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStopsTheScan() {
        activity.onBackPressed();

        assertTrue(bluetooth.getLeScanCallbacks().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeKeepTheScreenWithOneScan() {
        controller.pause().resume();

        // Exactly one callback after pause and resume means the scan was neither lost nor started
        // twice.
        assertEquals(1, bluetooth.getLeScanCallbacks().size());
        assertFalse(activity.isFinishing());
    }
}
