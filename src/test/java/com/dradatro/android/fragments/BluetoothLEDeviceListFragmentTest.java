/*
 * Hosts the BLE device list fragment in a Robolectric activity with a shadowed Bluetooth adapter,
 * and plays found devices by calling the fragment's registered LE scan callback directly. The
 * tests expect one row per address, a tapped row to finish the activity with that address and stop
 * the scan, the up action to cancel, the loading view to stay shown for at least 1.5 s, and the
 * screen to close without scanning when Bluetooth is off.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.dradatro.android.roadbike.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLEDeviceListFragmentTest {

    private ShadowBluetoothAdapter bluetooth;
    private FragmentActivity activity;
    private BluetoothLEDeviceListFragment fragment;

    @Before
    public void bluetoothIsOn() {
        // Each test starts with the default adapter switched on; the Bluetooth-off test turns it
        // off again before starting the fragment.
        bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(true);
    }

    /**
     * Builds a fresh activity and attaches the fragment with the sensor type in its arguments;
     * commitNow attaches it at once, so its view and scan callback exist when this returns.
     */
    private void start(int sensorType) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new BluetoothLEDeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("BLE_SENSOR_TYPE", sensorType);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private BluetoothDevice found(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // getSingleLeScanCallback relies on exactly one callback being registered, so this only
        // works while the fragment's scan is running; the signal strength and empty scan record
        // are not checked by these tests.
        bluetooth.getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        return device;
    }

    private ListView list() {
        return (ListView) fragment.getView().findViewById(R.id.new_devices);
    }

    private View loading() {
        return fragment.getView().findViewById(R.id.loading_container);
    }

    @Test
    public void aSensorReportedTwiceIsListedOnce() {
        start(1);

        found("00:11:22:33:44:55", "Heart strap");
        found("00:11:22:33:44:55", "Heart strap");
        found("66:77:88:99:AA:BB", "Polar H7");

        // Two distinct addresses give two rows; the repeated report must not add a third.
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void tappingASensorReturnsItsAddressAndStopsTheScan() {
        start(2);
        BluetoothDevice device = found("00:11:22:33:44:55", "Speed Cadence");

        // Clicks row 0 without a view; the list's item click listener receives position 0 and id
        // 0.
        list().performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(device.getAddress(), shadowOf(activity).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        // An empty callback list shows the scan was stopped as part of the selection.
        assertTrue(bluetooth.getLeScanCallbacks().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upStopsTheScanAndClosesTheScreen() {
        start(1);

        fragment.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        assertTrue(bluetooth.getLeScanCallbacks().isEmpty());
        assertTrue(activity.isFinishing());
        // Leaving by up gives a cancelled result, unlike picking a sensor.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theScanningViewStaysUpForAtLeastOneAndAHalfSeconds() {
        start(1);

        found("00:11:22:33:44:55", "Heart strap");
        // A device found right after start does not hide the loading view yet.
        assertEquals(View.VISIBLE, loading().getVisibility());

        // Advancing the main looper by 1500 ms runs the delayed hide, so the view must be gone by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, loading().getVisibility());
    }

    @Test
    public void aSensorFoundAfterTheMinimumTimeHidesTheScanningViewAtOnce() {
        start(1);
        // Waiting 1600 ms, past the minimum, with nothing found still leaves the view up, so only
        // a found device hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, loading().getVisibility());

        found("00:11:22:33:44:55", "Heart strap");

        // With the minimum time already over, the hide happens during the callback with no further
        // looper step.
        assertEquals(View.INVISIBLE, loading().getVisibility());
    }

    @Test
    public void withBluetoothOffTheScreenClosesWithoutScanning() {
        // Switched off before start so the fragment sees Bluetooth off while it sets up.
        bluetooth.setEnabled(false);

        start(1);

        assertTrue(bluetooth.getLeScanCallbacks().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
