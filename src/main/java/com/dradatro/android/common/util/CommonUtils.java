/*
 * Static helpers used across the app: opening links, checking network and packages, array and
 * string utilities, locale tests, Gson conversion and blocking URL downloads. The methods are
 * independent of each other except for a few links. contains delegates to indexOf, and
 * isPackageInstalled delegates to getPackageInfo. processMobileUrl and logError read the project
 * configuration from the ApplicationStatus singleton. Several methods absorb failures instead of
 * throwing: the conversions and downloads log and return null, "" or false, and openUrl drops
 * ActivityNotFoundException. downloadDrawable, getUrlContent and downloadFile block the calling
 * thread until the transfer ends or fails.
 */
package com.dradatro.android.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.ui.activities.WebViewRedirectActivity;
import com.dradatro.android.common.util.debug.Log;

import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

public class CommonUtils {
    /**
     * Links containing "apps/android" open in WebViewRedirectActivity, which receives the link in
     * the REDIRECT_URL extra; any other link goes to whichever app handles ACTION_VIEW for it. str
     * must be non-null, because only ActivityNotFoundException is caught.
     */
    @SuppressLint({"NewApi"})
    public static void openUrl(Context context, String str) {
        try {
            if (str.contains("apps/android")) {
                Intent intent = new Intent(context, WebViewRedirectActivity.class);
                intent.putExtra("REDIRECT_URL", str);
                // On API 16 and above the activity starts with a custom enter animation passed as
                // an options bundle; older versions start it without one.
                if (Build.VERSION.SDK_INT >= 16) {
                    ActivityOptions makeCustomAnimation = ActivityOptions.makeCustomAnimation(context, 17432576, 0);
                    context.startActivity(intent, makeCustomAnimation.toBundle());
                    return;
                }
                context.startActivity(intent);
                return;
            }
            // When no app handles the link, the ActivityNotFoundException below is swallowed, so
            // the call does nothing and reports nothing.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * A network that is still connecting counts as online here, unlike in isWifiConnected, which
     * needs a finished connection.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static final int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Follows indexOf's rules, so a null array or a null element gives false.
     */
    public static <T> boolean contains(T[] tArr, T t) {
        return indexOf(tArr, t) != -1;
    }

    // Null elements are skipped and not counted in the returned index.
    public static <T> int indexOf(T[] tArr, T t) {
        // A null array or a null search value never matches.
        if (tArr == null || t == null) {
            return -1;
        }
        int i = 0;
        // Example: indexOf({"a", null, "b"}, "b") returns 1.
        if (t instanceof String) {
            for (T obj : tArr) {
                if (obj != null) {
                    if (obj.equals(t)) {
                        return i;
                    }
                    i++;
                }
            }
        } else {
            for (T obj2 : tArr) {
                if (obj2 != null) {
                    if (obj2.equals(t)) {
                        return i;
                    }
                    i++;
                }
            }
        }
        return -1;
    }

    /**
     * Fetches and decodes an image on the calling thread. An empty string, a bad URL, a network
     * error or undecodable data gives null, and the errors are logged.
     */
    public static Drawable downloadDrawable(String str) {
        Drawable drawable = null;
        if (!StringUtil.isEmpty(str)) {
            try {
                URLConnection openConnection = new URL(str).openConnection();
                openConnection.connect();
                return Drawable.createFromStream(openConnection.getInputStream(), "src");
            } catch (Exception e) {
                Log.e("Util", "DradatroUtils::downloadDrawable, failed", e);
            }
        }
        return drawable;
    }

    public static String processMobileUrl(Context context, String str) {
        String str2 = null;
        if (!StringUtil.isEmpty(str)) {
            ProjectConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration();
            // The http and https placeholder forms are both replaced by the same base, so the
            // scheme of the result comes from the base URL, not from the template.
            str2 = configuration.useCustomBaseUrl() ? configuration.getCustomBaseUrl() : "http://www.fitnessapp.example";
            str2 = str.replace("http://{base_url}", str2).replace("https://{base_url}", str2).replace("{platform}", "android").replace("{app_key}", context.getApplicationInfo().packageName.replace(".", "_")).replace("{app_branch}", configuration.getAppBranch()).replace("{app_feature_set}", configuration.isPro() ? "pro" : "lite");
            Log.d(configuration.getLogTag(), "DradatroUtils::processMobileUrl, result: " + str2);
            return str2;
        }
        return str2;
    }

    /**
     * A null manager or no active network gives false; getActiveNetworkInfo is queried a second
     * time for the result.
     */
    public static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
        if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null) {
            return false;
        }
        return connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Returns true when called with no arguments.
     */
    public static boolean allNotNull(Object... objArr) {
        for (Object obj : objArr) {
            if (obj == null) {
                return false;
            }
        }
        return true;
    }

    public static void logError(Object obj, String str, Throwable th) {
        // Frame 1 of a fresh stack trace is the method that called logError, so the message reads
        // like "com.example.Foo::onCreate: text". With an empty str the ": " part is left out.
        String str2 = obj.getClass().getName() + "::" + new Exception().getStackTrace()[1].getMethodName();
        if (str.length() > 0) {
            str2 = str2 + ": " + str;
        }
        Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), str2);
    }

    /**
     * Joins the elements' toString values with commas and no spaces; i marks the first element so
     * no leading comma is written. Example: {1, "a", 2} gives "1,a,2". Null or empty input gives
     * "".
     */
    public static String join(Object[] objArr) {
        if (objArr == null || objArr.length == 0) {
            return "";
        }
        String str = "";
        int i = 1;
        for (Object obj : objArr) {
            if (i == 0) {
                str = str + ",";
            } else {
                i = 0;
            }
            str = str + obj.toString();
        }
        return str;
    }

    public static boolean isPackageInstalled(Context context, String str) {
        return getPackageInfo(context, str) != null;
    }

    /**
     * Returns null instead of throwing when no package has that name.
     */
    public static PackageInfo getPackageInfo(Context context, String str) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(str, 1);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * str is inserted as-is, without escaping, inside a page that declares UTF-8.
     */
    public static String wrapHtml(String str) {
        return "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body>" + str + "</body></html>";
    }

    /**
     * Countries are compared by their three-letter ISO codes, ignoring case; only US and UK give
     * false.
     */
    public static boolean isNotUsOrUk(Locale locale) {
        String iSO3Country = locale.getISO3Country();
        boolean z = (iSO3Country.equalsIgnoreCase(Locale.US.getISO3Country()) || iSO3Country.equalsIgnoreCase(Locale.UK.getISO3Country())) ? false : true;
        return z;
    }

    public static boolean isNotUs(Locale locale) {
        return !locale.getISO3Country().equalsIgnoreCase(Locale.US.getISO3Country());
    }

    /**
     * Returns 1 for US or UK and 0 for every other country, the opposite of isNotUsOrUk.
     */
    public static int getLocaleIndex(Locale locale) {
        String iSO3Country = locale.getISO3Country();
        int i = (iSO3Country.equalsIgnoreCase(Locale.US.getISO3Country()) || iSO3Country.equalsIgnoreCase(Locale.UK.getISO3Country())) ? 1 : 0;
        return i;
    }

    /**
     * Null input gives null without logging; malformed JSON or a type mismatch also gives null,
     * and is logged.
     */
    public static final <T> T fromJson(String str, Class<T> cls) {
        T t = null;
        if (str != null) {
            try {
                t = new Gson().fromJson(str, cls);
            } catch (Exception e) {
                Log.e("CommonUtils", "exception while unmarshalling", e);
            }
        }
        return t;
    }

    /**
     * A null object and a failed conversion both give "", so a caller cannot tell them apart from
     * the result.
     */
    public static final <T> String toJson(T obj) {
        try {
            return obj == null ? "" : new Gson().toJson(obj);
        } catch (Exception e) {
            Log.e("CommonUtils", "exception while marshalling", e);
            return "";
        }
    }

    /**
     * Below API 14 the answer is always false. From API 14 a device counts as a tablet when its
     * smallest screen width is at least 600dp, so 600 is a tablet and 599 is not.
     */
    @SuppressLint({"NewApi"})
    public static boolean isTablet(Context context) {
        if (Build.VERSION.SDK_INT < 14) {
            return false;
        }
        return Build.VERSION.SDK_INT < 14 ? (context.getResources().getConfiguration().screenLayout & 15) >= 3 : context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Commits text typed into each picker's edit field that the picker has not yet taken as its
     * value. Text that is not a whole number is ignored, and that picker keeps its current value.
     */
    public static void syncPickerValues(NumberPicker... numberPickerArr) {
        for (NumberPicker numberPicker : numberPickerArr) {
            try {
                int parseInt = Integer.parseInt(numberPicker.getEditTextView().getText().toString());
                if (numberPicker.getValue() != parseInt) {
                    numberPicker.setValue(parseInt);
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Maps the five codes ending in "1" to the bare code, matching without case, so "EN1" gives
     * "en". Any other string is returned unchanged, and null throws.
     */
    public static String normalizeLanguage(String str) {
        if (str.equalsIgnoreCase("en1")) {
            return "en";
        }
        if (str.equalsIgnoreCase("de1")) {
            return "de";
        }
        if (str.equalsIgnoreCase("es1")) {
            return "es";
        }
        if (str.equalsIgnoreCase("it1")) {
            return "it";
        }
        if (str.equalsIgnoreCase("fr1")) {
            return "fr";
        }
        return str;
    }

    /**
     * The text at the URL; null when it can't be read.
     */
    public static String getUrlContent(Context context, String url) {
        try {
            java.net.URLConnection connection = new java.net.URL(url).openConnection();
            // Each timeout is 10 seconds, so a stalled connect or read fails within that time and
            // the method returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (java.io.InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded as UTF-8, whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e("Util", "CommonUtils::getUrlContent, failed: " + url, e);
            return null;
        }
    }

    /**
     * Stores what is at the URL in the file; false when it can't be fetched.
     */
    public static boolean downloadFile(String url, String filename) {
        try {
            java.net.URLConnection connection = new java.net.URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The target file is created or truncated before any byte arrives, so a failure
            // part-way through leaves a partial file behind.
            try (java.io.InputStream in = connection.getInputStream();
                 java.io.OutputStream out = new java.io.FileOutputStream(filename)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("Util", "CommonUtils::downloadFile, failed: " + url, e);
            return false;
        }
    }

    /**
     * Whether the active network is Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        // Needs a completed connection, so a Wi-Fi network that is still connecting gives false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
