package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * One drawer entry: its row view and the fragment opened when it is chosen.
 */
public interface DrawerItem {
	/**
	 * Creates a fragment implementation for this item.
	 *
	 * @return the <code>Fragment</code> shown for this item
	 */
	Fragment createFragment(final Context context);

	/**
	 * Fully qualified classname of the <code>Fragment</code> implementor.
	 *
	 * @return fragment className
	 */
	String getFragmentClassName();

	/**
	 * Matched against the id passed to DradatroDrawerActivity.switchToItem, not against the list
	 * position.
	 */
	int getId();

	View getView(int position, View convertView, ViewGroup parent, DrawerAdapter adapter);
}
