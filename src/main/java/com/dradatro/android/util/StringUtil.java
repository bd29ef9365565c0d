package com.dradatro.android.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * Texts of session values for messages.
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
}
