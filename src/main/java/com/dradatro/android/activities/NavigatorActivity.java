package com.dradatro.android.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.dradatro.android.common.ui.drawer.DradatroDrawerActivity;
import com.dradatro.android.fragments.drawer.DrawerFragment;
import com.dradatro.android.service.ServiceHelper;

/**
 * The main screen: the drawer's screens, shown as fragments.
 */
public class NavigatorActivity extends DradatroDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(savedInstanceState);
        // The session service is there while the main screen is, so a start reaches it at once.
        ServiceHelper.prepareService(this, false);
    }

    @Override
    protected void onDestroy() {
        // Keeps the service while a session runs.
        ServiceHelper.releaseService(this);
        super.onDestroy();
    }

    /**
     * While locked, the drawer stays closed and its indicator is hidden.
     */
    public void setNavigationLocked(boolean locked) {
        getDrawerLayout().setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(!locked);
        }
    }

    /**
     * The full-screen map hides the action bar and locks the drawer.
     */
    public void setMapFullscreen(boolean fullscreen) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (fullscreen) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
        setNavigationLocked(fullscreen);
    }

    /**
     * On the first start, the drawer is opened once the session screen is there, to show it.
     */
    public void onSessionFragmentCreated() {
        // Restored fragments report before the drawer is set up; the drawer stays as it was then.
        if (getDrawerLayout() != null && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showDrawer", true)) {
            getDrawerLayout().openDrawer(GravityCompat.START);
        }
    }

    /**
     * The drawer's screen gets the back key first.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof DrawerFragment && ((DrawerFragment) current).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
