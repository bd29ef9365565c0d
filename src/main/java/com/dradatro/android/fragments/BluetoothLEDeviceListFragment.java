/*
 * Lists nearby Bluetooth LE devices found by a scan and returns the one the user taps to the host
 * activity. Each onResume builds a fresh discovery for the sensor type read in onCreateView, with
 * this fragment as its watcher, and starts the scan. onDeviceDiscovered then adds each new address
 * to the list on the UI thread. A tap puts the device address in the activity result and cancels
 * the scan, and onDiscoveryStopped finishes the activity unless onPause is the one stopping it.
 * The flags animationFinished and stopRequested let a found device and a 1.5 second timer agree on
 * when the loading banner slides away.
 */
package com.dradatro.android.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.ble.AbstractBluetoothLEConnection;
import com.dradatro.android.ble.AbstractBluetoothLEDeviceDiscovery;
import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.ble.IBluetoothLEDiscoveryWatcher;
import com.dradatro.android.common.view.AnimatedColoredImageView;
import com.dradatro.android.roadbike.pro.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLEDeviceListFragment extends Fragment implements IBluetoothLEDiscoveryWatcher
{

    /**
     * Uppercased once so that getView can match it against an uppercased device name.
     */
    private static final String HITOE_DEVICE_NAME = "hitoe tx 01".toUpperCase();
    AnimatedColoredImageView loadingImage;
    View loadingContainer;
    /**
     * Set by the onResume timer when no device has arrived within its first 1.5 seconds; after
     * that, the next new device hides the banner at once.
     */
    boolean animationFinished = false;
    /**
     * Set by onDeviceDiscovered when a device arrives before the timer has run; the timer then
     * hides the banner itself.
     */
    boolean stopRequested = false;
    private int startColor;
    private int endColor;
    private AbstractBluetoothLEConnection.BleSensorType sensorType;

    AbstractBluetoothLEDeviceDiscovery discovery;

    /** Set while onPause stops the scan, so that stop does not close the screen. */
    private boolean pausing = false;
    /**
     * Recreated on every onResume and shared by reference with deviceAdapter, so adding to this
     * list and calling notifyDataSetChanged is how rows appear.
     */
    List<BluetoothDevice> devices;
    DeviceAdapter deviceAdapter;

    protected BluetoothAdapter bluetoothAdapter;

    private ListView deviceListView;

    /**
     * The clicked position maps straight into devices because the adapter is backed by the same
     * list. The address goes under BluetoothDevice.EXTRA_DEVICE as a string, not as the device
     * object. The listener does not finish the activity itself; the screen closes in
     * onDiscoveryStopped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
        {
            Bundle extras = new Bundle();
            extras.putString(BluetoothDevice.EXTRA_DEVICE, devices.get(paramInt).getAddress());

            Intent intent = new Intent();
            intent.putExtras(extras);

            getActivity().setResult(Activity.RESULT_OK, intent);

            discovery.cancelBluetoothLeDiscovery();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        // Saved state wins, and the arguments are read only when there is none. If neither holds
        // BLE_SENSOR_TYPE, sensorType stays null.
        sensorType = null;
        if (savedInstanceState == null)
        {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("BLE_SENSOR_TYPE"))
        {
            int sensorTypeAsInt = savedInstanceState.getInt("BLE_SENSOR_TYPE");
            sensorType = AbstractBluetoothLEConnection.BleSensorType.getSensorType(sensorTypeAsInt);
        }

        View rootView = inflater.inflate(R.layout.device_list, container, false);
        loadingImage = (AnimatedColoredImageView) rootView.findViewById(R.id.loading);
        loadingContainer = rootView.findViewById(R.id.loading_container);
        deviceListView = (ListView) rootView.findViewById(R.id.new_devices);

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        loadingImage.stopColorTweenAnimation();
        // The flag is true only for the length of the cancel call, so only a stop reported inside
        // that call keeps the screen open.
        pausing = true;
        discovery.cancelBluetoothLeDiscovery();
        pausing = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean returnValue;

        switch (item.getItemId()) {

            case android.R.id.home:
                onCancelClicked();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Type 1 shows the heart icon and type 2 the crank icon. Any other value keeps the
        // previous startColor and endColor, which are 0 on first use.
        switch (sensorType.asInt())
        {
            case 1:
                loadingImage.setImageResource(R.drawable.ic_ble_scanning_heart);
                startColor = getResources().getColor(R.color.ble_connection_start_color);
                endColor = getResources().getColor(R.color.ble_connection_heart_end_color);
                break;

            case 2:
                loadingImage.setImageResource(R.drawable.ic_ble_scanning_crank);
                startColor = getResources().getColor(R.color.ble_connection_start_color);
                endColor = getResources().getColor(R.color.ble_connection_crank_end_color);
                break;

            default:
                break;
        }

        // Reset on each resume so that the banner handshake starts over for the new scan.
        animationFinished = false;
        stopRequested = false;

        // animate loading container
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        // Timing example: the banner slides in after 200 ms, its color tween runs 1000 ms, and the
        // check below fires at 1500 ms. A device found at 800 ms sets stopRequested, and the
        // banner leaves at 1500 ms. A first device found at 3000 ms finds animationFinished
        // already set and hides the banner then.
        inAnimation.setStartOffset(200);
        loadingContainer.startAnimation(inAnimation);
        loadingImage.startColorTweenAnimation(startColor, endColor, 1000);

        loadingContainer.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // Skipped if the fragment is detached or the activity is finishing, since
                // getActivity is needed to load the slide-out animation.
                if (getActivity() != null && !getActivity().isFinishing())
                {
                    if (stopRequested)
                    {
                        loadingContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right));
                        // The view is also set INVISIBLE so that the banner stays hidden once the
                        // slide-out animation ends.
                        loadingContainer.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        animationFinished = true;
                    }
                }
            }
        }, 1500);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // A new discovery object is made on each resume because onPause cancels the previous one.
        discovery = BluetoothLEConnectionFactory.getInstance().getBluetoothLEDeviceDiscovery(this, getActivity(), sensorType);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        devices = new ArrayList<BluetoothDevice>();

        // set the adapter
        deviceAdapter = new DeviceAdapter(getActivity(), devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(itemClickListener);

        // Started last, after the list and adapter exist, so that discovery callbacks find devices
        // and deviceAdapter set.
        discovery.startBluetoothLeDiscovery();

    }

    /**
     * Reached from the action bar's Up button. It finishes the activity without setting a result.
     */
    private void onCancelClicked()
    {
        discovery.cancelBluetoothLeDiscovery();
        getActivity().finish();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // A configuration change such as rotation keeps the scan running; any other view teardown
        // cancels it.
        if (!getActivity().isChangingConfigurations())
        {
            discovery.cancelBluetoothLeDiscovery();
        }
    }

    @Override
    public void onDeviceDiscovered(final BluetoothDevice device)
    {
        if (getActivity() != null && !getActivity().isFinishing())
        {
            // List and view changes are posted to the UI thread, which is where onResume also
            // replaces devices and the adapter.
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Log.e("Devicediscovery", "Device found " + device);
                    boolean isAdded = false;
                    // Duplicates are matched by address, so repeated scan results for one device
                    // add a single row.
                    for (BluetoothDevice deviceAdded : devices)
                    {
                        if (deviceAdded.getAddress().equals(device.getAddress()))
                        {
                            isAdded = true;
                        }
                    }
                    if (!isAdded)
                    {
                        devices.add(device);
                        deviceAdapter.notifyDataSetChanged();
                        // stop animation when device is discovered at least
                        // after one complete animation loop
                        if (animationFinished)
                        {
                            loadingContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right));
                            loadingContainer.setVisibility(View.INVISIBLE);
                            loadingImage.stopColorTweenAnimation();
                        }
                        else
                        {
                            stopRequested = true;
                        }
                    }

                }
            });

        }
    }

    @Override
    public void onDiscoveryStopped()
    {
        // The end of discovery closes the screen, whether or not a device was picked; a scan
        // stopped by onPause leaves it open, and onResume starts a new one.
        if (!pausing)
        {
            getActivity().finish();
        }
    }

    /**
     * Adapter over the fragment's devices list. It holds the same list rather than a copy, so rows
     * follow devices after notifyDataSetChanged.
     */
    class DeviceAdapter extends BaseAdapter
    {
        List<BluetoothDevice> devices;

        Context context;

        LayoutInflater inflater;

        public DeviceAdapter(Activity context, List<BluetoothDevice> devices)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

        @Override
        public int getCount()
        {
            return devices.size();
        }

        @Override
        public Object getItem(int position)
        {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Row ids are plain positions, so they do not stay with a device if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;
            // Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = inflater.inflate(R.layout.device_element, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            final BluetoothDevice device = devices.get(position);

            holder.addressView.setText(device.getAddress());
            String name = device.getName();
            holder.nameView.setText(name);

            // Example: the name "Chest Heart Strap" uppercases to "CHEST HEART STRAP", which
            // contains HEART, so the icon shows. A null name is passed to setText as is, and the
            // icon is hidden.
            boolean isHeartDevice = false;

            if (name != null)
            {
                name = name.toUpperCase();
                isHeartDevice = name.contains("HEART") || name.contains(HITOE_DEVICE_NAME);
            }

            // Both branches set the visibility because a recycled row may still show the icon from
            // an earlier device.
            if (isHeartDevice)
            {
                holder.heartIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.heartIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        private final class ViewHolder
        {
            private final TextView addressView;
            private final TextView nameView;
            private final View heartIcon;

            private ViewHolder(View itemView)
            {
                this.addressView = (TextView) itemView.findViewById(R.id.address);
                this.nameView = (TextView) itemView.findViewById(R.id.name);
                this.heartIcon = itemView.findViewById(R.id.heart);
            }
        }
    }

}
