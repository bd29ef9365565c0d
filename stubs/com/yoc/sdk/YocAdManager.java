// Stand-in for the YOC ad SDK's manager (com.yoc.sdk), which no registry serves. It answers as an
// unreachable ad server: the request it starts on construction fails with a network error through
// the ActionTracker, after the constructor has returned.
package com.yoc.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yoc.sdk.adview.YocAdViewContainer;
import com.yoc.sdk.util.AdSize;
import com.yoc.sdk.view.category.ActionTracker;

public class YocAdManager {
    private final YocAdViewContainer container;

    public YocAdManager(Activity activity, String placementId, AdSize adSize, final ActionTracker tracker, boolean autoLoad) {
        container = new YocAdViewContainer(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tracker.onAdRequestStarted(YocAdManager.this);
                tracker.onAdLoadingFailed(YocAdManager.this, "network error: ad server unreachable", false);
            }
        });
    }

    public YocAdViewContainer getYocAdViewContainer() {
        return container;
    }

    public void stop() {
    }
}
