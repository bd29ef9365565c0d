/*
 * Builds the store link for the pro edition by passing the configured pro package name, the fixed
 * "gopro" and "pro" arguments and the caller's tracking identifier to the inherited link
 * generator.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.AppLinkUtil;

public class DradatroAppLinkUtil extends AppLinkUtil {
    public static String getGoProLink(Context context, String trackingIdentifier) {
        return generateProAppStoreLink(context, "gopro", trackingIdentifier, ApplicationStatus.getInstance().getProjectConfiguration().getProAppPackageName(), "pro");
    }
}
