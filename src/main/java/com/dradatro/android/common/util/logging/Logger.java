/*
 * Static pass-through to android.util.Log for debug and error messages; error() only delegates to
 * e(), so both log the throwable's stack trace through Log.e.
 */
package com.dradatro.android.common.util.logging;

/**
 * Logger of the notification code: forwards to android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
