package com.dradatro.android.common.util;

/**
 * String helpers shared by the common code.
 */
public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
