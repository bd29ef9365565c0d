/*
 * Backs the drawer ListView with a copied list of DrawerItem rows. Each row builds its own view
 * and receives the adapter, so it can read the selected position, the three drawer colours and the
 * item padding prepared here. The selected position starts at -1, and rows that are
 * DrawerSeparator instances are reported as disabled.
 */
package com.dradatro.android.common.ui.drawer;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradatro.android.common.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {
	private final Context context;
	private List<DrawerItem> items;
	private int selectedPosition;
	private int primaryColor;
	private int secondaryColor;
	private int itemPadding;
	private int tertiaryColor;

	public DrawerAdapter(final Activity activity) {
		this.selectedPosition = -1;
		this.itemPadding = 8;
		this.tertiaryColor = 0;
		this.context = activity;
		this.items = new ArrayList<DrawerItem>();

		// prepare some colors for convenience
		this.primaryColor = this.context.getResources().getColor(R.color.drawer_primary);
		this.secondaryColor = this.context.getResources().getColor(R.color.drawer_secondary);
		// Converts the 8 dp padding to pixels; on a screen with density 2.0 this gives 16.
		this.itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.itemPadding, this.context.getResources().getDisplayMetrics());
		this.tertiaryColor = this.context.getResources().getColor(R.color.drawer_tertiary);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Building the row is left to the item itself; like isEnabled, an out-of-range position
		// throws, while getItem returns null past the end.
		return this.items.get(position).getView(position, convertView, parent, this);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(final int position) {
		return position >= this.items.size() ? null : this.items.get(position);
	}

	@Override
	public boolean isEnabled(final int position) {
		return !(this.items.get(position) instanceof DrawerSeparator);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	/**
	 * The given list is copied into the adapter's own list, so later changes to the caller's list
	 * are not seen; a null argument makes addAll throw.
	 */
	public final void setItems(final List<DrawerItem> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
		this.notifyDataSetChanged();
	}

	public final int getSelectedPosition() {
		return this.selectedPosition;
	}

	public final void setSelectedPosition(final int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Rows read the selection when they build their views, so the list is redrawn.
		this.notifyDataSetChanged();
	}

	public final int getPrimaryColor() {
		return this.primaryColor;
	}

	public final int getSecondaryColor() {
		return this.secondaryColor;
	}

	public final int getTertiaryColor() {
		return this.tertiaryColor;
	}

	public final int getItemPadding() {
		return this.itemPadding;
	}
}
