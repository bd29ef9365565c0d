package com.dradatro.android.util;

import android.content.Context;
import android.util.Base64;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Text helpers of the road bike app: session values for messages, dates, traces for the server.
 */
public class StringUtil {

    /**
     * A duration in milliseconds as "h:mm:ss", or "mm:ss" under an hour.
     */
    public static String formatDuration(Context context, int duration) {
        return DradatroFormatter.formatDuration(duration, true);
    }

    /**
     * A point in time (ms since 1970) as short date and time of the default locale.
     */
    public static String formatDateTime(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
    }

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
