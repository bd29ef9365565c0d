package com.dradatro.android.viewmodel.converter;

/**
 * Formats a time in milliseconds by a pattern of "hh", "mm" and "ss" (hours, minutes, seconds,
 * two digits each; hours are not wrapped at a day).
 */
public class TIMEFORMAT {

    public static Object formatValue(Long milliseconds, String pattern) {
        if (milliseconds == null) {
            return "";
        }
        long seconds = Math.max(0, milliseconds / 1000);
        return pattern.replace("hh", twoDigits(seconds / 3600))
                .replace("mm", twoDigits(seconds / 60 % 60))
                .replace("ss", twoDigits(seconds % 60));
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
