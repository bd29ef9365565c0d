package com.dradatro.android.common;

import com.dradatro.android.common.ui.drawer.DrawerItem;

import java.util.ArrayList;

/**
 * Configuration of one app built on the common code.
 */
public abstract class ProjectConfiguration {

    public abstract String getLogTag();

    /**
     * The drawer's entries when it is first set up.
     */
    public abstract ArrayList<DrawerItem> getInitialDrawerItems();

    /**
     * The drawer's entries as they stand now.
     */
    public abstract ArrayList<DrawerItem> getDrawerItems();
}
