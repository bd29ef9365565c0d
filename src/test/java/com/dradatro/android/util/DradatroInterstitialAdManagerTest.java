/*
 * Gives DradatroInterstitialAdManager two ad units that do not load under Robolectric and checks
 * that the callback then reports failure code -101. reason starts at 0, onLoaded sets it to 1 and
 * onFailed stores the code, so the final value shows which callback ran last.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dradatro.android.ads.manager.InterstitialAdManager;
import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DradatroInterstitialAdManagerTest {
    private int reason;

    @Test
    public void bothDfpInterstitialsFailSoTheCallerHearsMinus101() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DradatroInterstitialAdManager manager = new DradatroInterstitialAdManager(activity,
                new DradatroInterstitialAdManager.DradatroInterstitialAdProviderBean("unit-1"),
                new DradatroInterstitialAdManager.DradatroInterstitialAdProviderBean("unit-2"));

        manager.showAd(activity, new InterstitialAdManager.Callback() {
            public void onLoaded(InterstitialAdProvider ad) {
                reason = 1;
            }

            public void onFailed(int r, String cause, Exception exception) {
                reason = r;
            }
        });
        // Runs the posted load attempts and their callbacks before the check.
        ShadowLooper.idleMainLooper();

        assertEquals(-101, reason);
    }
}
