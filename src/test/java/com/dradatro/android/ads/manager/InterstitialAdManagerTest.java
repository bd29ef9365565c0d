/*
 * Shows that InterstitialAdManager tries each provider in its list, and only after every entry has
 * failed reports its own code -101 to the caller instead of the providers' code 3. Both entries
 * are one lambda that counts tries and fails at once.
 */
package com.dradatro.android.ads.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private int tries;
    private int reason;

    @Test
    public void callerHearsMinus101OnceEveryProviderFailed() {
        InterstitialAdProvider noFill = (activity, callback) -> {
            tries++;
            callback.onFailed(3, "no fill", null);
        };
        // A null context is enough because the overridden createProviderMap does not use it.
        InterstitialAdManager manager = new InterstitialAdManager(null) {
            @Override
            protected Map<String, List<InterstitialAdProvider>> createProviderMap(Context context) {
                return Collections.singletonMap("*", Arrays.asList(noFill, noFill));
            }
        };
        manager.showAd(Robolectric.buildActivity(Activity.class).get(), new InterstitialAdManager.Callback() {
            public void onLoaded(InterstitialAdProvider ad) {
            }

            public void onFailed(int r, String cause, Exception exception) {
                reason = r;
            }
        });
        // Two tries for two list entries: the same provider object is called once per position.
        assertEquals(2, tries);
        assertEquals(-101, reason);
    }
}
