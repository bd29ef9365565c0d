/*
 * Supplies what the DradatroBaseActivity interface asks for: a focus queue, a tracking helper and
 * handlers on the main thread. onResume and onPause switch a resumed flag and the focus queue's
 * enabled state together. Queued focus items and isTrackingEnabled therefore both follow whether
 * the activity is in the foreground.
 */
package com.dradatro.android.common.ui.activities.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.focusQueue.FocusQueue;
import com.dradatro.android.common.util.LocalyticsUtil;

/**
 * Base of the app's activities. Queued focus items and tracking run only while it is in front.
 */
public abstract class DradatroBaseFragmentActivity extends FragmentActivity implements DradatroBaseActivity {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private final FocusQueue focusQueue = new FocusQueue(new Handler());

    /**
     * Posts to the main thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The same Handler instance as uiHandler, not a second one.
     */
    public final Handler mainHandler = uiHandler;
    private final LocalyticsUtil localyticsUtil = new LocalyticsUtil();
    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        focusQueue.setEnabled(true);
    }

    @Override
    protected void onPause() {
        resumed = false;
        focusQueue.setEnabled(false);
        super.onPause();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public FocusQueue getFocusQueue() {
        return focusQueue;
    }

    @Override
    public LocalyticsUtil getLocalyticsUtil() {
        return localyticsUtil;
    }

    @Override
    public boolean isTrackingEnabled() {
        return resumed;
    }
}
