/*
 * Bakes the easing curve once into a static table of 101 y values, and getInterpolation then reads
 * between neighbouring entries. Every caller shares the single instance.
 */
package com.dradatro.android.common.ui;

import android.view.animation.Interpolator;

/**
 * The cubic Bezier ease curve (0.25, 0.1) (0.25, 1.0), read from a table of precomputed values.
 */
public class BakedBezierInterpolator implements Interpolator {

    private static final BakedBezierInterpolator INSTANCE = new BakedBezierInterpolator();

    /**
     * Entries 0 to 100 hold y at x = 0, 0.01, … 1.
     */
    private static final float[] VALUES = bake(100);

    public static BakedBezierInterpolator getInstance() {
        return INSTANCE;
    }

    /**
     * The curve's y at steps of 1/steps in x, found by bisecting the curve's parameter.
     */
    private static float[] bake(int steps) {
        float[] values = new float[steps + 1];
        for (int i = 0; i <= steps; i++) {
            float x = (float) i / steps;
            float low = 0.0F;
            float high = 1.0F;
            float t = x;
            // Twenty halvings narrow t to within 2^-20 of the parameter where the curve's x equals
            // the target.
            for (int j = 0; j < 20; j++) {
                t = (low + high) / 2.0F;
                // The x coordinate uses the control x values 0.25 and 0.25; x rises with t, so
                // bisection works.
                if (bezier(t, 0.25F, 0.25F) < x) {
                    low = t;
                } else {
                    high = t;
                }
            }
            // The y coordinate at that t uses the control y values 0.1 and 1.0.
            values[i] = bezier(t, 0.1F, 1.0F);
        }
        return values;
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1.0F - t;
        // Cubic Bernstein form with end points 0 and 1, whose terms vanish.
        return 3.0F * u * u * t * p1 + 3.0F * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        // The clamps keep index + 1 within the table; an input of 1.0 would otherwise read entry
        // 101.
        if (input >= 1.0F) {
            return 1.0F;
        }
        if (input <= 0.0F) {
            return 0.0F;
        }
        // For example, 0.255 gives position 25.5 and index 25, so the result lies halfway between
        // entries 25 and 26.
        float position = input * (VALUES.length - 1);
        int index = (int) position;
        return VALUES[index] + (VALUES[index + 1] - VALUES[index]) * (position - index);
    }
}
