// Stand-in for the YOC ad SDK (com.yoc.sdk), which no registry serves. Only the members the app
// calls.
package com.yoc.sdk.view.category;

import com.yoc.sdk.YocAdManager;

public interface ActionTracker {
    void onAdRequestStarted(YocAdManager manager);

    void onAdResponseReceived(YocAdManager manager, String response);

    void onAdLoadingStarted(YocAdManager manager);

    void onAdLoadingFailed(YocAdManager manager, String message, boolean noAd);

    void onAdLoadingFinished(YocAdManager manager, String message);
}
