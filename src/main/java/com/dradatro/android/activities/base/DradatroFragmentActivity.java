package com.dradatro.android.activities.base;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's older ActionBarSherlock screens (support action bar and Sherlock menu items).
 * Such a screen needs a Sherlock theme.
 */
public abstract class DradatroFragmentActivity extends SherlockFragmentActivity {
}
