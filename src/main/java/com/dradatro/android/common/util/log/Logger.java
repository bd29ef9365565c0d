/*
 * Static pass-through from tag and message to android.util.Log, one level per method; the private
 * constructor keeps other classes from creating instances.
 */
package com.dradatro.android.common.util.log;

/**
 * Logger of the sensor code: forwards to android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Writes at the same verbose level as verbose().
     */
    public static void trace(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
