package com.dradatro.android.common.util;

/**
 * Constants shared by the company's apps.
 */
public interface CommonConstants {

    /**
     * The app a build is: the running app (dradatro), the road bike app or the mountain bike app
     * (the three apps DradatroConstants keeps store names for).
     */
    public static enum DradatroAppType {
        Running,
        Roadbike,
        Mountainbike
    }

    /**
     * A direction of travel; NotSet where none is known.
     */
    public static enum Direction {
        NotSet
    }

    /**
     * Patterns that input is checked against.
     */
    public static class Patterns {
        public static final java.util.regex.Pattern EMAIL_ADDRESS = android.util.Patterns.EMAIL_ADDRESS;
    }
}
