package com.dradatro.android.fragments.maps.googlev2;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Shared measures of the app's maps.
 */
public class GoogleV2MapHelper {

    /**
     * The space (px) kept free around a trace fitted into a map: 32 dp.
     */
    public static int getBoundsPadding(Activity activity) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
    }
}
