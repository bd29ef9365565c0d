/*
 * Contract for activities that expose themselves as an Activity, a FocusQueue, a LocalyticsUtil
 * and whether tracking is enabled.
 */
package com.dradatro.android.common.ui.activities.base;

import android.app.Activity;

import com.dradatro.android.common.focusQueue.FocusQueue;
import com.dradatro.android.common.util.LocalyticsUtil;

public interface DradatroBaseActivity {

	Activity getActivity();

    public FocusQueue getFocusQueue();

    public LocalyticsUtil getLocalyticsUtil();

    public boolean isTrackingEnabled();
}
