/*
 * Static wrappers that pass a tag, a message and an optional throwable straight to
 * android.util.Log at the matching level. Each long-named method (debug, info, verbose, error)
 * calls its one-letter counterpart, so both names log the same way.
 */
package com.dradatro.android.common.util.debug;

/**
 * The app's logger: forwards to android.util.Log.
 */
public final class Log {

    /**
     * The class has only static methods, and the private constructor stops instances from being
     * made.
     */
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        android.util.Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        android.util.Log.w(tag, msg, t);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }

    /**
     * Gives the same output as d, at debug level.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * Logs the throwable with the message, like d with three arguments.
     */
    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }
}
