/*
 * Gives fragments typed access to their host activity and to that activity's analytics helper, and
 * treats a missing host as an error that is either reported with a detached fallback or thrown.
 */
package com.dradatro.android.common.fragments.base;

import android.support.v4.app.Fragment;

import com.dradatro.android.common.compuware.CompuwareUtils;
import com.dradatro.android.common.ui.activities.base.DradatroBaseActivity;
import com.dradatro.android.common.util.LocalyticsUtil;

/**
 * Base fragment whose host activity is expected to be a DradatroBaseActivity.
 */
public class DradatroFragment extends Fragment {
    public final DradatroBaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host is any other activity type; before attach
        // or after detach getActivity() returns null, and that null is returned as is.
        return (DradatroBaseActivity) getActivity();
    }

    public final LocalyticsUtil getLocalyticsUtil() {
        LocalyticsUtil localyticsUtil;
        DradatroBaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null) {
            RuntimeException runtimeException = new RuntimeException("BaseActivity was null");
            runtimeException.setStackTrace(Thread.currentThread().getStackTrace());
            // A single global switch on LocalyticsUtil decides between swallowing the missing host
            // and crashing the caller with the exception.
            if (LocalyticsUtil.suppressErrors) {
                // report the problem and fall back to a detached instance instead of crashing
                CompuwareUtils.reportError("Localytics", runtimeException);
                localyticsUtil = new LocalyticsUtil();
            } else {
                throw runtimeException;
            }
        } else {
            localyticsUtil = baseActivity.getLocalyticsUtil();
        }
        return localyticsUtil;
    }
}
