/*
 * Lists Bluetooth LE devices found by a scan and returns the one the user taps to the calling
 * activity, as a result that holds its address and name. Each onResume builds a fresh device list
 * and adapter, gets a discovery object from the factory for the sensor type passed in the intent,
 * and starts scanning. The discovery reports back through onDeviceDiscovered and
 * onDiscoveryStopped. A loading bar slides in and stays for at least 1.5 seconds: the flags
 * delayElapsed and hideRequested let whichever comes second, the delay or the first new device,
 * hide it. Leaving by a tap, Up, back or pause cancels the scan.
 */
package com.dradatro.android.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.ble.AbstractBluetoothLEConnection;
import com.dradatro.android.ble.AbstractBluetoothLEDeviceDiscovery;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.ble.IBluetoothLEDiscoveryWatcher;
import com.dradatro.android.common.view.AnimatedColoredImageView;
import com.dradatro.android.roadbike.pro.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLEDeviceListActivity extends DradatroFragmentActivity implements IBluetoothLEDiscoveryWatcher {

	protected BluetoothAdapter bluetoothAdapter;

	DeviceAdapter adapter;

	List<BluetoothDevice> devices;

	View loadingContainer;
	AnimatedColoredImageView loadingView;

	/**
	 * Both flags are reset in onResume. The 1.5 s timer sets delayElapsed when no device has
	 * arrived yet, and a device that arrives before the timer sets hideRequested.
	 */
	boolean delayElapsed = false;
	boolean hideRequested = false;

	AbstractBluetoothLEDeviceDiscovery discovery;

	/** Set while onPause stops the scan, so that stop does not close the screen. */
	private boolean pausing = false;

	/**
	 * Stays null when the intent carries no "BLE_SENSOR_TYPE" int extra, and is passed as it is to
	 * the discovery factory.
	 */
	private AbstractBluetoothLEConnection.BleSensorType sensorType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		sensorType = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("BLE_SENSOR_TYPE")) {
			sensorType = AbstractBluetoothLEConnection.BleSensorType.getSensorType(extras.getInt("BLE_SENSOR_TYPE"));
		}

		setContentView(R.layout.device_list);
		this.loadingView = (AnimatedColoredImageView) findViewById(R.id.loading);
		this.loadingContainer = findViewById(R.id.loading_container);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.loadingView.stopColorTweenAnimation();
		// The flag covers only a stop callback that is delivered during the cancel call itself.
		pausing = true;
		discovery.cancelBluetoothLeDiscovery();
		pausing = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onCancelClicked();
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume schedules a new timer, so flags left over from an earlier visit must not
		// hide the bar early.
		this.delayElapsed = false;
		this.hideRequested = false;

		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		// The slide-in starts 200 ms after resume.
		anim.setStartOffset(200);
		loadingContainer.startAnimation(anim);

		this.loadingView
				.startColorTweenAnimation(
						getResources().getColor(R.color.ble_connection_heart_start_color),
						getResources().getColor(R.color.ble_connection_heart_end_color),
						1000);

		// Example: a first device found at 800 ms sets hideRequested, so at 1500 ms this runnable
		// slides the bar out. If no device has come yet, it only sets delayElapsed, and the first
		// later device then hides the bar at once.
		loadingContainer.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					if (hideRequested) {
						loadingContainer.startAnimation(AnimationUtils.loadAnimation(BluetoothLEDeviceListActivity.this, android.R.anim.slide_out_right));
						loadingContainer.setVisibility(View.INVISIBLE);
					}
					else {
						delayElapsed = true;
					}
				}
			}

		}, 1500);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		// The activity serves as both context and watcher, so discovery results come back through
		// onDeviceDiscovered and onDiscoveryStopped.
		this.discovery = BluetoothLEConnectionFactory.getInstance().getBluetoothLEDeviceDiscovery(this, this, this.sensorType);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// A new list on each resume drops the devices found before a pause. The adapter shares
		// this list object, so adding to it and notifying the adapter refreshes the view.
		devices = new ArrayList<BluetoothDevice>();
		adapter = new DeviceAdapter(BluetoothLEDeviceListActivity.this, devices);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(adapter);
		newDevicesListView.setOnItemClickListener(itemClickListener);

		// Started last, once the list and adapter exist, because the discovery callbacks read
		// devices and adapter.
		discovery.startBluetoothLeDiscovery();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// The address and name are read back from the tapped row's text views, not from the device
		// list. The extra keys come from DeviceScanActivity so that a caller can read them from
		// the result.
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			Intent intent = new Intent();
			intent.putExtra(DeviceScanActivity.ACTIVITY_RESULT_DEVICE_ADDRESS, ((TextView) v.findViewById(R.id.address)).getText().toString());
			intent.putExtra(DeviceScanActivity.ACTIVITY_RESULT_DEVICE_NAME, ((TextView) v.findViewById(R.id.name)).getText().toString());
			BluetoothLEDeviceListActivity.this.setResult(RESULT_OK, intent);
			BluetoothLEDeviceListActivity.this.finish();
		}
	};

	private void onCancelClicked() {
		// The scan is cancelled before the screen finishes, so it does not keep running after the
		// screen closes.
		discovery.cancelBluetoothLeDiscovery();
		finish();
	}

	@Override
	public void onBackPressed() {
		discovery.cancelBluetoothLeDiscovery();
		super.onBackPressed();
	}

	/**
	 * Shows the shared device list with one row per device, using the row position as its id.
	 */
	class DeviceAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		List<BluetoothDevice> devices;

		public DeviceAdapter(BluetoothLEDeviceListActivity context, List<BluetoothDevice> devices) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.devices = devices;
		}

		public int getCount() {
			return devices.size();
		}

		public Object getItem(int position) {
			return devices.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup vg;

			// A recycled row is reused as it is, and its address and name are rewritten below.
			if (convertView != null) {
				vg = (ViewGroup) convertView;
			}
			else {
				vg = (ViewGroup) inflater.inflate(R.layout.device_element, null);
			}

			BluetoothDevice device = devices.get(position);
			final TextView tvadress = (TextView) vg.findViewById(R.id.address);
			tvadress.setText(device.getAddress());
			final TextView tvname = ((TextView) vg.findViewById(R.id.name));
			final String name = device.getName();
			tvname.setText(name);

			View heartView = vg.findViewById(R.id.heart);
			// With a known name the heart icon shows when the name contains "HEART" in any letter
			// case and is hidden otherwise: both ways, since a recycled row keeps the icon of the
			// device it showed before. A null name leaves the visibility unchanged.
			if (heartView != null && name != null) {
				heartView.setVisibility(name.toUpperCase().contains("HEART") ? View.VISIBLE : View.INVISIBLE);
			}

			return vg;
		}
	}

	@Override
	public void onDeviceDiscovered(final BluetoothDevice device) {
		// The discovery may call in from another thread, so the list, adapter and views are
		// touched only inside this UI-thread runnable.
		runOnUiThread(new Runnable() {

			public void run() {
				Log.e("Devicediscovery", "Device found " + device);
				boolean exists = false;
				// Devices are matched by address, so a device reported several times is listed
				// once and does not trigger the hide again.
				for (BluetoothDevice d : devices) {
					if (d.getAddress().equals(device.getAddress())) {
						exists = true;
					}
				}

				if (!exists) {
					devices.add(device);
					adapter.notifyDataSetChanged();
					// During the 1.5 s hold the hide is left to the timer. After it, the bar
					// slides out at once and its color animation stops.
					if (delayElapsed) {
						loadingContainer.startAnimation(AnimationUtils.loadAnimation(BluetoothLEDeviceListActivity.this, android.R.anim.slide_out_right));
						loadingContainer.setVisibility(View.INVISIBLE);

						loadingView.stopColorTweenAnimation();
					}
					else {
						hideRequested = true;
					}
				}
			}

		});
	};

	@Override
	public void onDiscoveryStopped() {
		// When discovery stops the screen closes without setting a result here; a scan stopped by
		// onPause leaves it open, and onResume starts a new one.
		if (!pausing) {
			finish();
		}
	}

}
