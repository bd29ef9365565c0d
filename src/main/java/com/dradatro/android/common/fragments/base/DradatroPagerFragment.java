package com.dradatro.android.common.fragments.base;

/**
 * A page of a view pager that is told when the user turns to it.
 */
public interface DradatroPagerFragment {

    void onPageSelected();
}
