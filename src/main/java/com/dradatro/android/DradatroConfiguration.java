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
}
