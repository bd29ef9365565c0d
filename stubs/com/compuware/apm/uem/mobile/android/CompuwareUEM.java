// Stand-in for the Compuware APM (UEM) mobile agent, a vendor SDK no registry serves.
// Nothing is monitored or sent: it behaves like an agent whose monitoring server is unreachable.
package com.compuware.apm.uem.mobile.android;

import android.content.Context;

import java.security.KeyStore;

public final class CompuwareUEM {
    private CompuwareUEM() {
    }

    public static void startup(Context context, String apiKey, String monitorUrl, boolean reportCrash, KeyStore trustStore) {
    }

    public static void enableCrashReporting(boolean enable) {
    }

    public static void shutdown() {
    }

    public static void reportError(String errorName, Throwable throwable) {
    }
}
