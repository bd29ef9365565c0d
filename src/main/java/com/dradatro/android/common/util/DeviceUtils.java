/*
 * Reports device facts: manufacturer, model, Android release, SIM operator codes and screen size.
 * It also tells whether the device matches a fixed list of models. The static map is filled once
 * when the class loads and is read only by isListedDevice. getScreenResolution formats the pair
 * returned by getScreenSize.
 */
package com.dradatro.android.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUtils {
    /**
     * Keys must be lowercase manufacturer names, because isListedDevice looks them up in
     * lowercase. Values are model substrings that are matched without case.
     */
    private static Map<String, List<String>> modelsByManufacturer = new HashMap();

    static {
        modelsByManufacturer.put("samsung", Arrays.asList(new String[]{"gt-i9100", "gt-i9300", "gt-i9250", "galaxy nexus", "gt-i9500", "gt-i9505", "gt-i9305", "gt-i9308", "GT-N7100", "GT-N7105", "GT-I8190", "\tGT-N7000"}));
        modelsByManufacturer.put("sony ericsson", Arrays.asList(new String[]{"e15a", "LT26i"}));
        modelsByManufacturer.put("sony", Arrays.asList(new String[]{"C6603"}));
        modelsByManufacturer.put("lge", Arrays.asList(new String[]{"nexus 4", "nexus 5"}));
    }

    public static String getManufacturer() {
        String str = Build.MANUFACTURER;
        return str == null ? "" : str;
    }

    public static String getModel() {
        String str = Build.MODEL;
        return str == null ? "" : str;
    }

    public static String getAndroidVersion() {
        String str = android.os.Build.VERSION.RELEASE;
        return str == null ? "Android" : "Android " + str;
    }

    /**
     * Returns {operator name, MCC, MNC}, splitting the SIM operator code after its first three
     * digits; for example "26201" gives "262" and "01". A code shorter than three characters
     * leaves both codes as "", and a code of exactly three leaves the MNC as "".
     */
    public static String[] getSimInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String simOperator = telephonyManager.getSimOperator();
        String[] strArr = new String[]{"", "", ""};
        strArr[0] = telephonyManager.getSimOperatorName();
        if (simOperator != null && simOperator.length() >= 3) {
            strArr[1] = simOperator.substring(0, 3);
            if (simOperator.length() >= 4) {
                strArr[2] = simOperator.substring(3);
            }
        }
        return strArr;
    }

    public static boolean isListedDevice() {
        String model = getModel();
        if (!modelsByManufacturer.containsKey(getManufacturer().toLowerCase())) {
            return false;
        }
        // Matching is a case-insensitive substring test, so the model "GT-I9300 Special" matches
        // the entry "gt-i9300".
        for (String listedModel : modelsByManufacturer.get(getManufacturer().toLowerCase())) {
            if (model.toLowerCase().contains(listedModel.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(13)
    public static int[] getScreenSize(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        int width;
        int height;
        // API 13 added Display.getSize; older versions use the width and height getters. Both
        // paths give pixels as {width, height}.
        if (CommonUtils.getSdkVersion() >= 13) {
            Point point = new Point();
            defaultDisplay.getSize(point);
            width = point.x;
            height = point.y;
        } else {
            width = defaultDisplay.getWidth();
            height = defaultDisplay.getHeight();
        }
        return new int[]{width, height};
    }

    public static String getScreenResolution(Context context) {
        int[] screenSize = getScreenSize(context);
        int i = screenSize[0];
        int i2 = screenSize[1];
        // For example, width 1080 and height 1920 give "1080x1920".
        return String.valueOf(i) + "x" + String.valueOf(i2);
    }
}
