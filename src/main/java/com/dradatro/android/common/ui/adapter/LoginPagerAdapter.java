/*
 * Builds the pages of a login pager: one page per welcome item, then a login-selection page, then
 * a login page. For a list of n items the selection page is at position n, the login page at n +
 * 1, and the count is n + 2. The constructor first asks the fragment manager for fragments already
 * stored under the tag for those two positions, so instances that survived a recreation are
 * reused. Only when none is found does it create new ones. getItem hands back those two kept
 * instances each time, while welcome pages are built afresh on every call.
 */
package com.dradatro.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dradatro.android.common.R;
import com.dradatro.android.common.models.WelcomeItem;
import com.dradatro.android.common.ui.fragments.LoginSelectionFragment;
import com.dradatro.android.common.ui.fragments.DradatroLoginFragment;
import com.dradatro.android.common.ui.fragments.WelcomeFragment;
import com.dradatro.android.common.ui.fragments.WelcomeStartFragment;

import java.util.ArrayList;

public class LoginPagerAdapter extends LoginPagerAdapterBase {

	private ArrayList<WelcomeItem> welcomeItems;
	private LoginSelectionFragment selectionFragment;
	private DradatroLoginFragment loginFragment;

	public LoginPagerAdapter(FragmentManager fm, ArrayList<WelcomeItem> welcomeItems, boolean initCreateAccount) {
		super(fm);

		// create fragments
		this.welcomeItems = welcomeItems;
		// A null list is treated as empty. With no welcome items the selection page sits at 0 and
		// the login page at 1.
		if (this.welcomeItems == null)
			this.welcomeItems = new ArrayList<WelcomeItem>();

		selectionFragment = (LoginSelectionFragment) fm.findFragmentByTag(LoginPagerAdapter.getSwitcherTag(this.welcomeItems.size()));
		if (selectionFragment == null)
			selectionFragment = LoginSelectionFragment.newInstance(initCreateAccount);

		// getLoginPosition reads welcomeItems, so this lookup must stay after the field is
		// assigned. Example: 3 items give a login tag ending in ":4".
		loginFragment = (DradatroLoginFragment) fm.findFragmentByTag(LoginPagerAdapter.getSwitcherTag(getLoginPosition()));
		if (loginFragment == null)
			loginFragment = DradatroLoginFragment.newInstance();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		if (position < welcomeItems.size()) {
			WelcomeItem item = welcomeItems.get(position);

			if (item.fragmentClass != null) {
				try {
					// Reflective creation needs an accessible no-argument constructor. If it
					// fails, the stack trace is printed and null is returned for this page.
					f = item.fragmentClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} else {
				// Only the first welcome page uses the start variant.
				f = position == 0 ? WelcomeStartFragment.newInstance(welcomeItems.get(position)) : WelcomeFragment.newInstance(welcomeItems.get(position));
			}

		} else if (position == welcomeItems.size()) {
			f = selectionFragment;

		} else if (position == getLoginPosition()) {
			f = loginFragment;
		}

		// Positions past the login page yield null.
		return f;
	}

	@Override
	public int getCount() {
		return welcomeItems.size() + 2;
	}

	@Override
	public final int getSelectionPosition() {
		return welcomeItems.size();
	}

	@Override
	public final int getLoginPosition() {
		return welcomeItems.size() + 1;
	}

	@Override
	public final DradatroLoginFragment getLoginFragment() {
		return loginFragment;
	}

	@Override
	public final Fragment findSwitcherFragment(FragmentManager fm, int position) {
		return fm.findFragmentByTag(LoginPagerAdapter.getSwitcherTag(position));
	}
	
	private static String getSwitcherTag(int position) {
		// Builds the tag from the pager's view id and the page position, so lookups match
		// fragments added under this "android:switcher" naming.
		return "android:switcher:" + R.id.login_view_pager + ":" + position;
	}
}
