package com.dradatro.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationUtil {
    /*
     * returns true if a specific package is installed
     */
    public static boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        try {
            // Only the thrown NameNotFoundException signals absence; the returned info is not
            // used.
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Check if service is running
     *
     * @param context The context from which to see if service is running
     * @param clazz The class of the Service to look for
     * @return True if service is running, false otherwise
     */
    public static boolean isServiceRunning(Context context, @SuppressWarnings("rawtypes") Class clazz) {
        // A null context yields false. Matching compares the fully qualified class name against
        // every running service, with no limit on how many are listed.
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String name = clazz.getName();
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
                if (name.equals(service.service.getClassName()))
                    return true;
        }
        return false;
    }
}
