/*
 * Declares what a monitoring helper must provide: startup with an API key, crash report URL and
 * trust store, switching crash reporting on or off, shutdown, marking each operation's start and
 * end by name, and reporting errors and values.
 */
package com.dradatro.android.interfaces;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.HttpRequest;

/**
 * The monitoring calls the webservice interceptor makes around each request.
 */
public interface CompuwareHelperInterface {
    String requestInterception(HttpRequest request, String message);

    void startup(Context context, String eueApiKey, String crashReportUrl, boolean reportCrash, KeyStore trustedStore);

    void enableCrashReporting(boolean enableCrashReporting);

    void shutdown();

    void beforeInvocation(String operationName);

    void afterInvocation(String operationName);

    void reportError(String errorMessage, Throwable t);

    void reportValue(String valueName, Object value);
}
