/*
 * Builds a YOC ad manager for the placement id with a smartphone banner size and an ActionTracker
 * listener, then adds the manager's view container to the given layout. The tracker's finish and
 * failure callbacks post to the container to show or hide it and report loaded or failed. They do
 * so only while the container has a context and the activity is not finishing. loadFailed records
 * the latest outcome and gates start, which stops the manager only when that outcome was not a
 * failure.
 */
package com.dradatro.android.ads.provider.yoc;

import android.app.Activity;
import android.view.View;
import android.util.Log;
import android.view.ViewGroup;

import com.dradatro.android.ads.AdProvider;
import com.dradatro.android.ads.utils.AdUtils;
import com.yoc.sdk.YocAdManager;
import com.yoc.sdk.adview.YocAdViewContainer;
import com.yoc.sdk.util.AdSize;
import com.yoc.sdk.view.category.ActionTracker;

public class YocAdProvider1_0 extends AdProvider
{

    private YocAdManager adManager;
    /**
     * Replaced in addAdView by the layout's context, which must be an Activity; otherwise the cast
     * throws before the try block is reached.
     */
    Activity activity;
    YocAdViewContainer adViewContainer;
    /**
     * Set by the failure callback and cleared on each addAdView and on each successful load; start
     * skips stopping the manager while it is true.
     */
    boolean loadFailed;
    /**
     * The same string given to the superclass constructor, kept here to pass to YocAdManager as
     * the placement.
     */
    private String placementId;

    public YocAdProvider1_0(String s, Activity activity1)
    {
        super(s);
        loadFailed = false;
        placementId = s;
        activity = activity1;
    }

    @Override
    public final int getMinSdkVersion()
    {
        return 10;
    }

    @Override
    public final boolean isAvailable()
    {
        return true;
    }

    @Override
    protected final void addAdView(ViewGroup viewgroup)
    {
        // Reset so that a failure from an earlier request does not keep start from stopping the
        // manager for this one.
        loadFailed = false;
        activity = (Activity)viewgroup.getContext();
        try
        {
            Log.d("dradatroAds", "advertiseInternally");
            adManager = new YocAdManager(activity, placementId, AdSize.BANNER_SMARTPHONE_320x53, new ActionTracker() {

                @Override
                public void onAdResponseReceived(YocAdManager yocadmanager, String s)
                {
                    Log.d("dradatroAds", (new StringBuilder("onAdResponseReceived: ")).append(s).toString());
                }

                @Override
                public void onAdRequestStarted(YocAdManager yocadmanager)
                {
                    Log.d("dradatroAds", "onAdRequestStarted");
                }

                @Override
                public void onAdLoadingStarted(YocAdManager yocadmanager)
                {
                    Log.d("dradatroAds", "onAdLoadingStarted");
                }

                @Override
                public void onAdLoadingFailed(YocAdManager yocadmanager, String s, boolean flag)
                {
                    // start runs before loadFailed is set, so it still sees the earlier value: if
                    // the previous outcome was not a failure, the manager is stopped here.
                    start();
                    loadFailed = true;
                    Log.d("dradatroAds", (new StringBuilder("YOC Ad failed to load: ")).append(s).toString());
                    // Skips hiding and reporting when the activity is finishing, so no failure is
                    // reported for a screen that is going away.
                    if (adViewContainer.getContext() != null && !activity.isFinishing())
                    {
                        // Hiding the container and calling notifyFailed are posted to the
                        // container's queue so they run on the UI thread; any throwable there is
                        // only logged.
                        adViewContainer.post(new Runnable() {

                            @Override
                            public void run()
                            {
                                try
                                {
                                    adViewContainer.setVisibility(View.GONE);
                                    notifyFailed();
                                    return;
                                }
                                catch (Throwable throwable)
                                {
                                    Log.w("dradatroAds", "adLoadingFailed", throwable);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdLoadingFinished(YocAdManager yocadmanager, String s)
                {
                    Log.d("dradatroAds", (new StringBuilder("YOC Ad loaded, element")).toString());
                    // Same guard as the failure path; loadFailed is cleared only when the success
                    // will actually be posted and reported.
                    if (adViewContainer.getContext() != null && !activity.isFinishing())
                    {
                        loadFailed = false;
                        adViewContainer.post(new Runnable() {

                            @Override
                            public void run()
                            {
                                try
                                {
                                    adViewContainer.setVisibility(View.VISIBLE);
                                    notifyLoaded();
                                    return;
                                }
                                catch (Throwable throwable)
                                {
                                    Log.w("dradatroAds", "adLoadingCompleted", throwable);
                                }
                            }
                        });
                    }
                }
            }, true);
            // The container comes from the manager just created and is added here, while its
            // visibility is left to the tracker callbacks.
            adViewContainer = adManager.getYocAdViewContainer();
            AdUtils.setHardwareAcceleration(adViewContainer);
            viewgroup.addView(adViewContainer);
            return;
        }
        catch (Exception exception)
        {
            // Setup exceptions are only logged; this catch itself reports no failure to the
            // superclass.
            Log.e("dradatroAds", "advertiseInternally", exception);
        }
    }

    @Override
    public final void start()
    {
        // Does nothing before addAdView has created a manager, and nothing while the last load is
        // marked as failed.
        if (adManager != null && !loadFailed)
        {
            adManager.stop();
        }
    }
}
