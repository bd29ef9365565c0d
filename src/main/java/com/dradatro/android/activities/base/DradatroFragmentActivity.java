package com.dradatro.android.activities.base;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

/**
 * Base of the app's older screens written against ActionBarSherlock's API: its support action bar
 * and its menu items, over the platform's own action bar (the theme must have one).
 * ActionBarSherlock's SherlockFragmentActivity can't be the base here: through
 * android.support.v4.app.Watson it reads FragmentActivity.mFragments as the old support library's
 * FragmentManagerImpl, which support library 25 no longer has, and fails on creating the menu.
 */
public abstract class DradatroFragmentActivity extends FragmentActivity {

    private ActionBarSherlock sherlock;

    public ActionBar getSupportActionBar() {
        if (sherlock == null) {
            sherlock = ActionBarSherlock.wrap(this, ActionBarSherlock.FLAG_DELEGATE);
        }
        return sherlock.getActionBar();
    }

    /**
     * Hands the item on as ActionBarSherlock's MenuItem; when that is not handled, the fragments
     * get it.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItemWrapper(item)) || super.onOptionsItemSelected(item);
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        return false;
    }
}
