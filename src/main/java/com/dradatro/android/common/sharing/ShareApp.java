/*
 * Lists the apps that handle a plain-text SEND intent and ranks them by a score: the usage count
 * stored in default shared preferences, plus a fixed boost for some packages. Sorting puts the
 * highest score first. incrementUsage raises the stored count, so apps chosen often rank higher
 * the next time the list is built.
 */
package com.dradatro.android.common.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShareApp implements Comparable {
    // fixed ranking bonus per package, added to the stored usage count
    private static final HashMap<String, Integer> boostsByPackage = new HashMap<String, Integer>() {
        {
            // Boosts of 4 to 9 are smaller than one use, which adds 10, so they only break near
            // ties; plus or minus 1024 outweighs about a hundred uses.
            put("com.google.android.apps.plus", Integer.valueOf(1024));
            put("com.whatsapp", Integer.valueOf(9));
            put("com.google.android.gm", Integer.valueOf(8));
            put("com.google.android.talk", Integer.valueOf(7));
            put("com.facebook.orca", Integer.valueOf(6));
            put("com.skype.raider", Integer.valueOf(5));
            put("com.snapchat.android", Integer.valueOf(4));
            put("com.facebook.katana", Integer.valueOf(-1024));
            put("com.twitter.android", Integer.valueOf(-1024));
        }
    };
    private Drawable icon;
    private String packageName;
    private Integer score;
    private Integer usageCount;

    @Override
    public int compareTo(Object another) {
        // Compares the other score to this one, giving descending order: scores 1024 and 9 sort as
        // 1024, then 9.
        return ((ShareApp) another).score.compareTo(this.score);
    }

    private ShareApp(int usageCount, Drawable icon, String packageName) {
        this.icon = icon;
        this.packageName = packageName;
        this.usageCount = Integer.valueOf(usageCount);
        if (boostsByPackage.containsKey(packageName)) {
            this.score = Integer.valueOf(this.usageCount.intValue() + boostsByPackage.get(packageName).intValue());
        } else {
            this.score = this.usageCount;
        }
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final void incrementUsage(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Writes the count read at construction plus 10 under the same key getShareTargets reads;
        // this object's score stays the same until the list is rebuilt.
        settings.edit().putInt("ShareAppUsage." + this.packageName, this.usageCount.intValue() + 10).commit();
    }

    public static List<ShareApp> getShareTargets(Context context) {
        Intent targetIntent = new Intent("android.intent.action.SEND", null);
        PackageManager pm = context.getPackageManager();
        targetIntent.setType("text/plain");
        List<ResolveInfo> activities = pm.queryIntentActivities(targetIntent, 0);
        List<ShareApp> apps = new ArrayList();
        for (ResolveInfo app : activities) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // Apps never used read 0, so their score is just their boost, or 0 without one.
            apps.add(new ShareApp(settings.getInt("ShareAppUsage." + app.activityInfo.packageName, 0), app.loadIcon(pm), app.activityInfo.packageName));
        }
        Collections.sort(apps);
        return apps;
    }
}
