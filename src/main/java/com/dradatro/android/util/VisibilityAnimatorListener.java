/*
 * Applies one stored visibility value to a view at a single point of an animation, either when it
 * starts or when it ends, and ignores the other callback.
 */
package com.dradatro.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Sets a view's visibility when its animation starts (to show it) or ends (to hide it).
 */
public class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Start suits showing a view before it animates in, and End suits hiding it after it animates
     * out.
     */
    public enum Moment {
        Start, End
    }

    private final View view;
    private final int visibility;
    private final Moment moment;

    public VisibilityAnimatorListener(View view, int visibility, Moment moment) {
        this.view = view;
        this.visibility = visibility;
        this.moment = moment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (moment == Moment.Start) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (moment == Moment.End) {
            view.setVisibility(visibility);
        }
    }
}
