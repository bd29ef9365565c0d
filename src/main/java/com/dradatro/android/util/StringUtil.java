package com.dradatro.android.util;

import android.util.Base64;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Text helpers of the road bike app.
 */
public class StringUtil {

    /**
     * The calendar's day in the default locale's short date format.
     */
    public static String formatDate(Calendar calendar) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime());
    }

    /**
     * A stored trace as the server takes it (Base64); null for no trace, "" for an empty one.
     */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
