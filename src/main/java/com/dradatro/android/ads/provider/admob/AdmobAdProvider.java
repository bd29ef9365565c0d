/*
 * Ad source that posts the creation of a banner AdView into the container, requests an ad, and
 * relays the library's callbacks. FragmentAdMobAdListener makes the banner visible and reports it
 * loaded, or hides it and reports a failure. On failure the view is also removed and the reference
 * dropped. It declares itself always available, has no start step and requires SDK level 7.
 */
package com.dradatro.android.ads.provider.admob;

import android.app.Activity;
import android.view.View;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.dradatro.android.ads.AdProvider;

public class AdmobAdProvider extends AdProvider
{
    AdView adView;

    public AdmobAdProvider(String adUnitId)
    {
        super(adUnitId);
    }

    public final void addAdView(final ViewGroup container)
    {
        // The banner is built inside a posted runnable, so it is created and added on the
        // container's UI thread. The container's context must be an Activity, and any exception is
        // only logged, with no failure reported to the listener.
        container.post(new Runnable()
        {
                public void run()
                {
                    try {
                        AdmobAdProvider.this.adView = new AdView((Activity)container.getContext(), AdSize.BANNER, AdmobAdProvider.this.getUnitId());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        layoutParams.addRule(14);
                        AdmobAdProvider.this.adView.setLayoutParams(layoutParams);
                        // Each listener holds the view it was built with, so its callbacks act on
                        // that view even if the field is later replaced or cleared.
                        AdmobAdProvider.this.adView.setAdListener(AdmobAdProvider.this.new FragmentAdMobAdListener(AdmobAdProvider.this.adView));
                        container.addView(AdmobAdProvider.this.adView);
                        new AdRequest();
                        AdmobAdProvider.this.adView.loadAd(new AdRequest());
                    } catch (Exception e) {
                        Log.e("dradatroAds", "advertiseInternally", e);
                    }
                }
        });
    }

    public final int getMinSdkVersion()
    {
        return 7;
    }

    public final boolean isAvailable()
    {
        return true;
    }

    @Override
    public final void notifyFailed()
    {
        // The view is removed from its parent on a later post, and the field is cleared before the
        // listener hears of the failure.
        removeViewSafely(this.adView);
        this.adView = null;
        super.notifyFailed();
    }

    public final void start()
    {
    }

    public class FragmentAdMobAdListener
            implements AdListener
    {
        final AdView adView;

        public FragmentAdMobAdListener(AdView adView)
        {
            this.adView = adView;
        }

        public void onDismissScreen(Ad arg0)
        {
        }

        public void onFailedToReceiveAd(Ad adView, AdRequest.ErrorCode errorCode)
        {
            // The callback work is moved onto the ad view's queue, and any error there is logged,
            // not rethrown.
            this.adView.post(new Runnable()
            {
                public void run()
                {
                    try {
                        AdmobAdProvider.FragmentAdMobAdListener.this.adView.setVisibility(View.GONE);
                        AdmobAdProvider.this.notifyFailed();
                    } catch (Throwable t) {
                        Log.w("dradatroAds", "onFailedToReceiveAd", t);
                    }
                }
            });
        }

        public void onLeaveApplication(Ad arg0)
        {
        }

        public void onPresentScreen(Ad arg0)
        {
        }

        public void onReceiveAd(Ad adView)
        {
            this.adView.post(new Runnable()
            {
                public void run()
                {
                    try {
                        AdmobAdProvider.FragmentAdMobAdListener.this.adView.setVisibility(View.VISIBLE);
                        AdmobAdProvider.this.notifyLoaded();
                    } catch (Throwable t) {
                        Log.w("dradatroAds", "onReceiveAd", t);
                    }
                }
            });
        }
    }
}
