package com.dradatro.android.ads.provider.interstitial;

import android.app.Activity;

import com.dradatro.android.ads.manager.InterstitialAdManager;

/**
 * One interstitial ad network; reports to the callback whether its ad loaded.
 */
public interface InterstitialAdProvider {
    void loadAd(Activity activity, InterstitialAdManager.Callback callback);
}
