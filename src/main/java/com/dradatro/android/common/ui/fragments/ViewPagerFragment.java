package com.dradatro.android.common.ui.fragments;

/**
 * Lets a pager host pass scroll offsets and page-selection events to its pages.
 */
public interface ViewPagerFragment {

	void onPageScrolled(float offset);

	void onPageSelected();
}
