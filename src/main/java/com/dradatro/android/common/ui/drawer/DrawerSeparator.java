/*
 * A drawer row that DrawerAdapter reports as disabled, so it cannot be clicked.
 */
package com.dradatro.android.common.ui.drawer;

public class DrawerSeparator extends SimpleDrawerItem {
	public DrawerSeparator() {
		super(0, 0, 0, null, true, 0);
	}
}
