/*
 * Shows a banner from the Google Mobile Ads publisher SDK inside a given container. The
 * constructor stores optional targeting data: birthday, gender, location and app version.
 * advertiseInternally builds the ad view and the request and loads it. hideAd, destroy, pause and
 * resume all act on that single adView, and each one skips or clears it, so they can be called
 * when no ad is shown.
 */
package com.dradatro.android.ads.provider.banner.dfp;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dradatro.android.ads.provider.banner.AdProvider;

import java.util.Date;

public class DfpBannerAdProvider extends AdProvider {
    public static final AdSize portraitSize = new AdSize(320, 480);
    public static final AdSize landscapeSize = new AdSize(480, 320);
    PublisherAdView adView;
    AdSize[] adSizes = new AdSize[]{AdSize.BANNER};
    Date birthday = null;
    /**
     * Starts at 0 and becomes the SDK's male or female constant only for those two strings,
     * compared ignoring case; any other value, null included, keeps 0.
     */
    Integer gender = 0;
    Location location = null;
    String appVersion;

    public DfpBannerAdProvider(String adUnitId, Date birthday, String gender, Location location, String appVersion) {
        super(adUnitId);

        this.birthday = birthday;
        this.location = location;
        this.appVersion = appVersion;

        if ("male".equalsIgnoreCase(gender))
            this.gender = PublisherAdRequest.GENDER_MALE;

        if ("female".equalsIgnoreCase(gender))
            this.gender = PublisherAdRequest.GENDER_FEMALE;
    }

    @Override
    protected final void advertiseInternally(final ViewGroup container) {
        // The work is posted to the container's message queue, so the view is created and attached
        // after the current call returns; adSizes and the targeting fields are read at that point,
        // not when advertiseInternally is called.
        container.post(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                try {
                    adView = new PublisherAdView(container.getContext());
                    adView.setAdUnitId(getAdUnitId());
                    adView.setAdSizes(adSizes);
                    container.addView(adView);

                    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
                    if (birthday != null) {
                        builder.setBirthday(birthday);
                    }
                    if (gender != null) {
                        builder.setGender(gender);
                    }
                    if (location != null) {
                        builder.setLocation(location);
                    }

                    // Checks at run time whether the Facebook mediation adapter class can be
                    // loaded, and passes the answer to the ad networks as SupportsFBAN.
                    boolean supportsFban = false;
                    try {
                        Class.forName("com.google.ads.mediation.facebook.FacebookAdapter");
                        supportsFban = true;
                    } catch (ClassNotFoundException e) {
                        supportsFban = false;
                    }

                    Bundle bundle = new Bundle();

                    if (appVersion != null) {
                        bundle.putString("AppVersion", appVersion);
                    }

                    bundle.putBoolean("SupportsFBAN", supportsFban);
                    // some specific iAd bundles
                    bundle.putBoolean("SupportsiAd", false);
                    // add the bundle to the ad request
                    builder.addNetworkExtrasBundle(FacebookAdapter.class, bundle);
                    // The same bundle goes to both the Facebook and AdMob adapters, so both get
                    // the app version and the flags.
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

                    adView.loadAd(builder.build());
                } catch (Exception e) {
                    Log.e(tag, "advertiseInternally", e);
                }
            }
        });
    }

    /**
     * Takes effect on the next advertiseInternally run; a view that already exists keeps its
     * sizes.
     */
    public final void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    @Override
    protected final void hideAd() {
        // The view is taken out of its container and the reference cleared before the base class
        // finishes hiding.
        removeView((View) adView);
        adView = null;
        super.hideAd();
    }

    @Override
    public final void destroy() {
        // The field is null after destroy or hideAd, so a second call does nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public final void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final int getMinSdkVersion() {
        // FROYO is API level 8.
        return Build.VERSION_CODES.FROYO;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
