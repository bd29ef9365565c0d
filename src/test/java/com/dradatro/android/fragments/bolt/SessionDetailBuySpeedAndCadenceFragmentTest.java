/*
 * Checks that SessionDetailBuySpeedAndCadenceFragment shows the cadence sensor image and that its
 * buy button starts a view intent for the speed and cadence shop link.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.roadbike.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailBuySpeedAndCadenceFragmentTest {

    @After
    public void letTheButtonsClickAgain() {
        // Idles the main looper after the test, as the heart-rate test does, so runnables posted
        // by the click still run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBuyButtonOpensTheSensorShopLink() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionDetailBuySpeedAndCadenceFragment fragment = new SessionDetailBuySpeedAndCadenceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The check compares the resource the sensor drawable was created from.
        assertEquals(R.drawable.ic_settings_cadence, shadowOf(fragment.sensor.getDrawable()).getCreatedFromResId());
        fragment.getView().findViewById(R.id.fragment_session_detail_buy_button).performClick();

        // The view intent's data must be the exact shop link, tracking parameters included.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://referrals.shop.example/shop/bike?utm_source=roadbike.lite&utm_medium=android&utm_campaign=shop.runscs1&utm_content=settings_speed_and_cadence",
                intent.getDataString());
    }
}
