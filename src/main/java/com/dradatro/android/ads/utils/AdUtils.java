package com.dradatro.android.ads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.ads.R;
import com.dradatro.android.common.ApplicationStatus;

/**
 * Helpers shared by the ad providers.
 */
@SuppressLint("NewApi")
public final class AdUtils {

    private AdUtils() {
    }

    /**
     * Ads are only requested while a network is connected and the user has no no-ads feature.
     */
    public static boolean canLoadAds(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return !((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).hasNoAdsFeature();
    }

    /**
     * Opens the link of a house ad. The unit id of a house ad is its link; an empty one opens the
     * default house ad link.
     */
    public static void openHouseAd(Context context, String unitId) {
        String link = TextUtils.isEmpty(unitId) ? context.getString(R.string.house_ad_default_link) : unitId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Lets the ad view draw in its own hardware layer where the platform has one (API 11 and up).
     */
    public static void setHardwareAcceleration(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
