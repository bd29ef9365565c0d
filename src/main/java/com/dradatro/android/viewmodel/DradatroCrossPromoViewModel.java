/*
 * Builds the cross-promotion screen's six app slots, each with a click handler and a matching
 * getter. A click builds a store link through AppLinkUtil, records it with DradatroTrackingHelper
 * and then opens the link; a getter returns the label string and launcher icon resource shown for
 * that slot. Only the first pro slot varies: both its handler and its getter read the configured
 * app type, so they show and open the same app. The Context kept at construction is used for every
 * link.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.viewmodel.AbstractCrossPromoViewModel;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

public class DradatroCrossPromoViewModel extends AbstractCrossPromoViewModel {

    /**
     * Used for link building, tracking and opening the URL in every click handler; the trackLabel
     * argument is not stored.
     */
    private final Context context;

    public DradatroCrossPromoViewModel(Context context, String trackLabel) {
        this.context = context;
    }

    @Override public void onPro1Clicked() {
        // The same app-type test appears in getPro1AppInfo, so a change to one branch must be
        // mirrored there, or the slot would show one app and open another.
        if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).getAppType() == CommonConstants.DradatroAppType.Running) {
            // For the running app, offer the pedometer instead of dradatro
            String link = AppLinkUtil.generateProAppStoreLink(context, "cross_promo", null, "pedometer", "lite");
            DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "pedometer", "lite", (String) null);
            CommonUtils.openUrl(context, link);
        } else {
            // Any app type other than Running takes this branch, promoting the dradatro lite app.
            String link = AppLinkUtil.generateProAppStoreLink(context, "cross_promo", null, "dradatro", "lite");
            DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "dradatro", "lite", (String) null);
            CommonUtils.openUrl(context, link);
        }
    }

    /**
     * Each remaining handler follows one pattern: build the link for a fixed app key with the
     * "lite" edition, track the click with the same key, then open the link.
     */
    @Override public void onPro2Clicked() {
        String link = AppLinkUtil.generateProAppStoreLink(context, "cross_promo", null, "heartrate", "lite");
        DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "heartrate", "lite", (String) null);
        CommonUtils.openUrl(context, link);
    }

    @Override public void onLite1Clicked() {
        String link = AppLinkUtil.generateProAppStoreLink(context, "cross_promo", null, "pushups", "lite");
        DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "pushups", "lite", (String) null);
        CommonUtils.openUrl(context, link);
    }

    @Override public void onLite2Clicked() {
        String link = AppLinkUtil.generateProAppStoreLink(context, "cross_promo", null, "situps", "lite");
        DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "situps", "lite", (String) null);
        CommonUtils.openUrl(context, link);
    }

    @Override public void onLite3Clicked() {
        String link = AppLinkUtil.generateProAppStoreLink(context, "cross_promo", null, "squats", "lite");
        DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "squats", "lite", (String) null);
        CommonUtils.openUrl(context, link);
    }

    @Override public void onLite4Clicked() {
        String link = AppLinkUtil.generateProAppStoreLink(context, "cross_promo", null, "pullups", "lite");
        DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "pullups", "lite", (String) null);
        CommonUtils.openUrl(context, link);
    }

    /**
     * Returns pedometer resources for Running and dradatro resources otherwise, matching the link
     * opened by onPro1Clicked.
     */
    @Override public CrossPromoAppInfo getPro1AppInfo() {
        if (((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).getAppType() == CommonConstants.DradatroAppType.Running) {
            return new CrossPromoAppInfo(R.string.pedometer_lite, R.drawable.ic_launcher_pedometer_lite);
        } else {
            return new CrossPromoAppInfo(R.string.dradatro_lite, R.drawable.ic_launcher_dradatro_lite);
        }
    }

    /**
     * The remaining getters return fixed resources, paired slot by slot with the app keys used in
     * the click handlers.
     */
    @Override public CrossPromoAppInfo getPro2AppInfo() {
        return new CrossPromoAppInfo(R.string.heartrate_lite, R.drawable.ic_launcher_heartrate_lite);
    }

    @Override public CrossPromoAppInfo getLite1AppInfo() {
        return new CrossPromoAppInfo(R.string.pushups_lite, R.drawable.ic_launcher_pushups_lite);
    }

    @Override public CrossPromoAppInfo getLite2AppInfo() {
        return new CrossPromoAppInfo(R.string.situps_lite, R.drawable.ic_launcher_situps_lite);
    }

    @Override public CrossPromoAppInfo getLite3AppInfo() {
        return new CrossPromoAppInfo(R.string.squats_lite, R.drawable.ic_launcher_squats_lite);
    }

    @Override public CrossPromoAppInfo getLite4AppInfo() {
        return new CrossPromoAppInfo(R.string.pullups_lite, R.drawable.ic_launcher_pullups_lite);
    }
}
