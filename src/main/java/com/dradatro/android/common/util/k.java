package com.dradatro.android.common.util;

/**
 * Holds the wearable types (obfuscated name kept: the first commit names it only as k.d).
 */
public class k {

    /**
     * The wearables a session can be shown on.
     */
    public static enum d {
        ORBIT,
        MOMENT
    }
}
