package com.dradatro.android.common.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * ColoredImageView whose fill color can tween back and forth between two colors.
 */
public class AnimatedColoredImageView extends ColoredImageView {

    private ValueAnimator colorTween;

    public AnimatedColoredImageView(Context context) {
        super(context);
    }

    public AnimatedColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the image with startColor, then tweens to endColor and back, each way taking
     * durationMillis, until stopped. A tween already running is replaced.
     */
    public void startColorTweenAnimation(int startColor, int endColor, int durationMillis) {
        stopColorTweenAnimation();
        setFillColor(startColor);
        colorTween = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorTween.setDuration(durationMillis);
        colorTween.setRepeatCount(ValueAnimator.INFINITE);
        colorTween.setRepeatMode(ValueAnimator.REVERSE);
        colorTween.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFillColor((Integer) animation.getAnimatedValue());
            }
        });
        colorTween.start();
    }

    /**
     * Stops the tween, leaving the current fill color.
     */
    public void stopColorTweenAnimation() {
        if (colorTween != null) {
            colorTween.cancel();
            colorTween = null;
        }
    }
}
