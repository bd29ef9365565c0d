/*
 * Checks that SessionDetailBuyHeartRateFragment offers the chest strap that fits the device: the
 * Bluetooth LE feature flag, set before the fragment is created, picks both the strap image and
 * the shop link its buy button opens. start sets the flag and attaches the fragment, and clickBuy
 * clicks the button and returns the started intent.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.roadbike.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailBuyHeartRateFragmentTest {

    private FragmentActivity activity;
    private SessionDetailBuyHeartRateFragment fragment;

    private void start(boolean bleFeature) {
        // Set before the fragment is built, because the strap image has already been chosen once
        // the view exists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, bleFeature);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SessionDetailBuyHeartRateFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private Intent clickBuy() {
        fragment.getView().findViewById(R.id.fragment_session_detail_buy_button).performClick();
        // null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void letTheButtonsClickAgain() {
        // butterknife's debouncing listener enables clicks again from a posted runnable.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBluetoothLeDeviceIsOfferedTheBleStrap() {
        start(true);

        // A BLE device gets the BTLE strap image and a view intent to the BLE strap's shop link.
        assertEquals(R.drawable.hr_settings_btle_strap, shadowOf(fragment.chestStrap.getDrawable()).getCreatedFromResId());
        Intent intent = clickBuy();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://referrals.shop.example/shop/runbt?utm_source=roadbike.lite&utm_medium=android&utm_campaign=shop.BTLE&utm_content=settings_heart_rate",
                intent.getDataString());
    }

    @Test
    public void aDeviceWithoutBluetoothLeIsOfferedTheStrapWithDongle() {
        start(false);

        // Without BLE the strap-with-dongle image shows and the link differs in its product path
        // and campaign parameter.
        assertEquals(R.drawable.hr_settings_strap_dongle, shadowOf(fragment.chestStrap.getDrawable()).getCreatedFromResId());
        assertEquals("http://referrals.shop.example/shop/rundc?utm_source=roadbike.lite&utm_medium=android&utm_campaign=shop.receiver&utm_content=settings_heart_rate",
                clickBuy().getDataString());
    }
}
