/*
 * Decides whether to prompt the user to rate the app. The prompt is ruled out when the project
 * configuration or the app settings disallow rating, when no session summary exists, or when the
 * general rating switch is off. Otherwise the lifetime session totals must reach a distance of
 * 1000 or a duration of 300000, and at least one session must exist.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.appWidget.WidgetSessionSummary;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.AppRatingHelper;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.viewmodel.DradatroGeneralSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class DradatroAppRatingHelper extends AppRatingHelper {
    public static boolean shouldShowAppRating(Context context) {
        if (!ApplicationStatus.getInstance().getProjectConfiguration().isAppRatingSupported() || !DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().allowAppRating.get().booleanValue()) {
            return false;
        }
        // The selection "startTime >= 0" aggregates every stored session with a non-negative start
        // time, so the count, duration and distance are running totals rather than per-session
        // values.
        WidgetSessionSummary widgetSessionSummary = ContentProviderManager.getInstance(context).getSessionSummary("startTime >= 0");
        if (widgetSessionSummary == null) {
            return false;
        }
        int sessionCount = widgetSessionSummary.getSessionCount();
        long sessionDuration = widgetSessionSummary.getDuration();
        long sessionDistance = widgetSessionSummary.getDistance();
        DradatroGeneralSettings generalSettings = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        boolean appRatingEnabled = generalSettings.appRatingEnabled.get().booleanValue();
        long lastAppRatingDate = generalSettings.appRatingLastDisplayTime.get().longValue();
        if (appRatingEnabled) {
            // Either threshold is enough: a total distance of 1200 with a duration of 100000
            // passes, while 800 with 200000 does not.
            if (!(sessionDistance >= 1000 || sessionDuration >= 300000)) {
                return false;
            }
            // A last display time of 0 is taken as the prompt never having been shown.
            if (lastAppRatingDate == 0) {
                if (sessionCount > 0) {
                    Log.d("AppRatingHelper", "Showing App rating for the first time");
                    return true;
                }
            } else if (sessionCount % 1 == 0 && sessionCount > 0) {
                Log.d("AppRatingHelper", "Showing app after " + sessionCount + " sessions");
                return true;
            }
        }
        return false;
    }
}
