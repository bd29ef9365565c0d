package com.dradatro.android.util;

/**
 * Helpers of the road bike app.
 */
public class DradatroUtils {

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }
}
