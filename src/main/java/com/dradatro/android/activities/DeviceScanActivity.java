package com.dradatro.android.activities;

/**
 * The device scan screen. Only the keys under which a device list screen returns the chosen
 * device are in the build so far.
 */
public class DeviceScanActivity {

    public static final String ACTIVITY_RESULT_DEVICE_ADDRESS = "device_address";
    public static final String ACTIVITY_RESULT_DEVICE_NAME = "device_name";
}
