/*
 * Creates the madvertise SDK banner view on the UI thread, adds it to the given layout and
 * registers this provider as the SDK's callback listener. When onLoaded reports success, the view
 * is made visible and the provider reports loaded. An unsuccessful load, an error or an illegal
 * HTTP status all go through notifyFailed, which drops the view before passing the failure on. The
 * remaining callbacks only log.
 */
package com.dradatro.android.ads.provider.madvertise;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.ads.AdProvider;
import com.dradatro.android.ads.utils.AdUtils;

import de.madvertise.android.sdk.MadvertiseView;

public class MadvertiseAdProvider extends AdProvider
    implements MadvertiseView.MadvertiseViewCallbackListener
{

    /**
     * Set on the UI thread in addAdView and cleared by notifyFailed, so it is null before creation
     * and after any failure.
     */
    MadvertiseView adView;

    public MadvertiseAdProvider(String s)
    {
        super(s);
    }

    @Override
    public final int getMinSdkVersion()
    {
        return 8;
    }

    @Override
    public final boolean isAvailable()
    {
        return true;
    }

    @Override
    protected final void addAdView(final ViewGroup viewgroup)
    {
        // Creation is posted to the layout's queue, so the view is built and added later on the UI
        // thread, not during this call.
        viewgroup.post(new Runnable() {

            @Override
            public void run()
            {
                try
                {
                    adView = new MadvertiseView(viewgroup.getContext());
                    AdUtils.setHardwareAcceleration(adView);
                    adView.setPlacementType(0);
                    // -1 is MATCH_PARENT for width and height, and rule 14 is
                    // RelativeLayout.CENTER_HORIZONTAL.
                    android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
                    layoutparams.addRule(14);
                    adView.setLayoutParams(layoutparams);
                    adView.setMadvertiseViewCallbackListener(MadvertiseAdProvider.this);
                    viewgroup.addView(adView);
                }
                catch (Throwable throwable)
                {
                    // errors while creating the ad view are ignored
                }
            }
        });
    }

    @Override
    public final void start()
    {
    }

    @Override
    public void onLoaded(boolean flag, final MadvertiseView madvertiseview)
    {
        Log.e("dradatroAds", "madvertise:onLoaded");
        // The flag is the SDK's success indicator: true shows the view and reports loaded on the
        // view's own queue, while false reports failure at once.
        if (flag)
        {
            madvertiseview.post(new Runnable() {

                @Override
                public void run()
                {
                    madvertiseview.setVisibility(View.VISIBLE);
                    notifyLoaded();
                }
            });
            return;
        } else
        {
            notifyFailed();
            return;
        }
    }

    @Override
    public void onError(Exception exception)
    {
        Log.e("dradatroAds", "madvertise:onError");
        notifyFailed();
    }

    @Override
    public void onIllegalHttpStatusCode(int i, String s)
    {
        Log.e("dradatroAds", "madvertise:onIllegalHttpStatusCode");
        notifyFailed();
    }

    @Override
    public void onAdClicked()
    {
        Log.e("dradatroAds", "madvertise:onAdClicked");
    }

    @Override
    public void onApplicationPause()
    {
        Log.e("dradatroAds", "madvertise:onApplicationPause");
    }

    @Override
    public void onApplicationResume()
    {
        Log.e("dradatroAds", "madvertise:onApplicationResume");
    }

    @Override
    public final void notifyFailed()
    {
        // Hands the view to removeViewSafely, then drops the reference so the next addAdView
        // builds a fresh view.
        removeViewSafely((View) adView);
        adView = null;
        super.notifyFailed();
    }
}
