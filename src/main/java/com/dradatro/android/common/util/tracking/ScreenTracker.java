/*
 * Eagerly created singleton that reports each screen view, by name, to whatever tracker
 * CommonTrackingHelper returns at the moment of the call.
 */
package com.dradatro.android.common.util.tracking;

import android.content.Context;

/**
 * Tracks the screens shown through the configured tracker.
 */
public class ScreenTracker {

    private static final ScreenTracker INSTANCE = new ScreenTracker();

    public static ScreenTracker getInstance() {
        return INSTANCE;
    }

    public void trackScreenView(Context context, String screenName) {
        CommonTrackingHelper.getTracker().trackScreen(context, screenName);
    }
}
