package com.dradatro.android;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.ui.drawer.DrawerItem;

import java.util.ArrayList;

/**
 * Configuration of the road bike app.
 */
public class DradatroConfiguration extends ProjectConfiguration {

    @Override
    public String getLogTag() {
        return "roadbike";
    }

    @Override
    public ArrayList<DrawerItem> getInitialDrawerItems() {
        return getDrawerItems();
    }

    @Override
    public ArrayList<DrawerItem> getDrawerItems() {
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        return items;
    }

    /**
     * The no-ads feature is granted through a promotion (PromotionHelper, feature "noAds"), which
     * is not in the build yet, so nobody has it.
     */
    public boolean hasNoAdsFeature() {
        return false;
    }

    /**
     * Whether this build shows no ads at all; nothing in the configuration says so.
     */
    public boolean isAdFree() {
        return false;
    }

    /**
     * The DFP ad unit of the session screen's banner.
     */
    public String getAdProviderConfig() {
        return SESSION_AD_UNIT_ID;
    }

    private static final String SESSION_AD_UNIT_ID = "/roadbike/pro/session_main_banner";
}
