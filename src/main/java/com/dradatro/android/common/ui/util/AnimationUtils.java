package com.dradatro.android.common.ui.util;

import android.os.Build;

/**
 * Whether views can be animated by their properties (ViewPropertyAnimator, API 12).
 */
public class AnimationUtils {

    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
