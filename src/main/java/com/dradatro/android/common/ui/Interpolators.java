package com.dradatro.android.common.ui;

import android.view.animation.Interpolator;

/**
 * The interpolators the app's animations share.
 */
public class Interpolators {

    public static Interpolator getDefaultInterpolator() {
        return BakedBezierInterpolator.getInstance();
    }
}
