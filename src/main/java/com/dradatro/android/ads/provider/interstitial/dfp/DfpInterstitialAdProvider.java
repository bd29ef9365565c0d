/*
 * Requests one interstitial per loadAd call from Google's publisher ad network, using the
 * targeting fixed at construction, and shows it as soon as it loads. Each call builds a new ad
 * object whose listener reports to the manager's callback: onLoaded with this provider once the ad
 * is shown, or onFailed with the network's error code.
 */
package com.dradatro.android.ads.provider.interstitial.dfp;

import android.app.Activity;
import android.location.Location;

import com.dradatro.android.ads.manager.InterstitialAdManager;
import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Date;

/**
 * DFP interstitial with optional targeting. It is shown as soon as it has loaded; a failed load is
 * reported with the network's error code.
 */
public class DfpInterstitialAdProvider implements InterstitialAdProvider {
    private final String adUnitId;
    private final Date birthday;
    /**
     * 0 unless the gender string is "male" or "female" in any case.
     */
    private int gender = 0;
    private final Location location;
    private final String publisherProvidedId;

    public DfpInterstitialAdProvider(String adUnitId, Date birthday, String gender, Location location, String publisherProvidedId) {
        this.adUnitId = adUnitId;
        this.birthday = birthday;
        this.location = location;
        this.publisherProvidedId = publisherProvidedId;

        // Because the match ignores case, "Male" also maps to GENDER_MALE; a null or any other
        // string leaves gender at 0, since equalsIgnoreCase returns false for null.
        if ("male".equalsIgnoreCase(gender))
            this.gender = PublisherAdRequest.GENDER_MALE;

        if ("female".equalsIgnoreCase(gender))
            this.gender = PublisherAdRequest.GENDER_FEMALE;
    }

    @Override
    public void loadAd(Activity activity, final InterstitialAdManager.Callback callback) {
        final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown before the manager is told, so the callback runs with the
                // interstitial already on screen.
                interstitialAd.show();
                callback.onLoaded(DfpInterstitialAdProvider.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The exception only carries the code; for example, code 3 gives the message
                // "error code 3".
                callback.onFailed(errorCode, "dfp interstitial failed to load", new Exception("error code " + errorCode));
            }
        });

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        if (birthday != null) {
            builder.setBirthday(birthday);
        }
        // Gender is always sent, even when it is 0, while the other targeting values are only
        // added when they are non-null.
        builder.setGender(gender);
        if (location != null) {
            builder.setLocation(location);
        }
        if (publisherProvidedId != null) {
            builder.setPublisherProvidedId(publisherProvidedId);
        }
        interstitialAd.loadAd(builder.build());
    }
}
