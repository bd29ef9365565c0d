package com.dradatro.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.common.ui.fragments.DradatroLoginFragment;

/**
 * The login screen's pages: welcome pages, the selection page and the e-mail login page.
 */
public abstract class LoginPagerAdapterBase extends FragmentPagerAdapter {

    public LoginPagerAdapterBase(FragmentManager fm) {
        super(fm);
    }

    public abstract int getSelectionPosition();

    public abstract int getLoginPosition();

    public abstract DradatroLoginFragment getLoginFragment();

    /**
     * The fragment the pager shows at a position, or null when it has none there.
     */
    public abstract Fragment findSwitcherFragment(FragmentManager fm, int position);
}
