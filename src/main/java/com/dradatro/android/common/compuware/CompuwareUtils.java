/*
 * Static pass-throughs that forward action enter and leave calls, event reports and error reports
 * to the webservice interceptor. Each call looks the interceptor up again through the application
 * status's project configuration, so it always reaches the interceptor configured at that moment.
 * Every call is gated by isEnabled.
 */
package com.dradatro.android.common.compuware;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.webservice.WebserviceInterceptor;

public abstract class CompuwareUtils {
    public static void enterAction(String eventName) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().enterAction(eventName);
        }
    }

    public static void leaveAction(String eventName) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().leaveAction(eventName);
        }
    }

    public static void reportEvent(String eventName, WebserviceInterceptor.EventDescription... events) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().reportEvent(eventName, events);
        }
    }

    public static void reportError(String context, Throwable error) {
        if (isEnabled()) {
            ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor().reportError(context, error);
        }
    }

    /**
     * Hard-wired gate that returns true, so no call above is ever skipped.
     */
    private static synchronized boolean isEnabled() {
        return true;
    }
}
