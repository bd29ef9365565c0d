package com.dradatro.android.common.util;

/**
 * Holds the wearable types.
 */
public class Wearable {

    /**
     * The wearables a session can be shown on.
     */
    public static enum Type {
        ORBIT,
        MOMENT
    }
}
