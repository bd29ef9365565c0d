/*
 * Stores the app's major version: a versionName of "3.2.1" splits to "3" and parses to 3, and any
 * failure leaves 0.
 */
package com.dradatro.android.common.behaviour2;

import android.content.Context;

public class BehaviourConstants {
    private static long appVersion;

    public static void initVersion(Context context) {
        try {
            appVersion = Long.parseLong(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.split("\\.")[0]);
        } catch (Exception e) {
            appVersion = 0;
        }
    }
}
