/*
 * Describes one entry of a navigation drawer and draws it as a list row for a DrawerAdapter. It
 * holds the icon, title and badge resources, the name of a fragment class and an id. The adapter
 * supplies the selected position and the palette, and getView picks the colors from these and from
 * the item's own color fields. createFragment later builds the named fragment with the optional
 * arguments bundle. Subclasses that are DrawerSeparator draw a plain colored bar instead of a row.
 */
package com.dradatro.android.common.ui.drawer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.view.ColoredImageView;

public class SimpleDrawerItem implements DrawerItem {
    /**
     * Passed as-is to Fragment.instantiate; it may stay null when the fragment needs no arguments.
     */
    public Bundle arguments;
    public int iconRes;
    public int titleRes;
    public int badgeCount;
    public int id;
    /**
     * Stays null when a constructor gets a null fragment class, so createFragment needs a class to
     * have been given here.
     */
    public String fragmentClassName;
    public boolean doColorFill;
    /**
     * Zero means the adapter palette is used; any other value sets the icon and title colors.
     */
    public int customColor;

    /**
     * Shortcut that turns color fill on.
     */
    public SimpleDrawerItem(int iconRes, int titleRes, int badgeCount, Class<? extends Fragment> fragmentClass, int id) {
        this(iconRes, titleRes, badgeCount, fragmentClass, true, 0, id);
    }

    public SimpleDrawerItem(int iconRes, int titleRes, int badgeCount, Class<? extends Fragment> fragmentClass, boolean doColorFill, int id) {
        this(iconRes, titleRes, badgeCount, fragmentClass, doColorFill, 0, id);
    }

    private SimpleDrawerItem(int iconRes, int titleRes, int badgeCount, Class<? extends Fragment> fragmentClass, boolean doColorFill, int backgroundColor, int id) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.badgeCount = badgeCount;
        if (fragmentClass != null) {
            this.fragmentClassName = fragmentClass.getName();
        }
        this.doColorFill = doColorFill;
        // customColor always starts at 0 here; a different color must be assigned to the public
        // field afterwards.
        this.customColor = 0;
        this.id = id;
    }

    @Override
    public final Fragment createFragment(Context context) {
        return Fragment.instantiate(context, fragmentClassName, arguments);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent, DrawerAdapter adapter) {
        View resultView;
        // Selection is decided by the adapter for each position, so the same item changes color
        // when the selection moves.
        boolean isSelectedView = adapter.getSelectedPosition() == position;

        // Separator rows get a new view with no tag, as tall as the adapter's item padding.
        // Because it has no tag, a later regular row never reuses it as a holder view.
        if (this instanceof DrawerSeparator) {
            resultView = new View(parent.getContext());
            resultView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adapter.getItemPadding()));
            resultView.setBackgroundColor(adapter.getTertiaryColor());
        } else {
            ViewHolder viewHolder;
            // Only views that carry a ViewHolder tag are recycled; anything else, including a
            // recycled separator, causes a new inflation.
            if (convertView != null && convertView.getTag() != null) {
                resultView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.H, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.rootView = resultView;
                viewHolder.divider = resultView.findViewById(R.id.ad);
                viewHolder.icon = (ColoredImageView) resultView.findViewById(R.id.ac);
                viewHolder.titleView = (TextView) resultView.findViewById(R.id.ae);
                viewHolder.badgeView = (TextView) resultView.findViewById(R.id.ab);
                resultView.setTag(viewHolder);
            }


            // Selected row with no custom color: icon fill and title use the secondary color, and
            // fill follows doColorFill. With a custom color the icon is always filled, in the
            // primary color, while the title still uses the secondary color.
            if (isSelectedView) {
                if (customColor == 0) {
                    viewHolder.icon.setDoColorFill(this.doColorFill);
                    viewHolder.icon.setFillColor(adapter.getSecondaryColor());
                    viewHolder.titleView.setTextColor(adapter.getSecondaryColor());
                } else {
                    viewHolder.icon.setDoColorFill(true);
                    viewHolder.icon.setFillColor(adapter.getPrimaryColor());
                    viewHolder.titleView.setTextColor(adapter.getSecondaryColor());
                }
            } else {
                // Unselected row: the palette's primary color, or the custom color on both icon
                // and title with fill forced on.
                if (customColor == 0) {
                    viewHolder.icon.setDoColorFill(this.doColorFill);
                    viewHolder.icon.setFillColor(adapter.getPrimaryColor());
                    viewHolder.titleView.setTextColor(adapter.getPrimaryColor());
                } else {
                    viewHolder.icon.setDoColorFill(true);
                    viewHolder.icon.setFillColor(customColor);
                    viewHolder.titleView.setTextColor(customColor);
                }
            }

            // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same layout
            // whether selected or not.
            viewHolder.divider.setVisibility(isSelectedView ? View.VISIBLE : View.INVISIBLE);
            viewHolder.icon.setImageResource(iconRes);
            viewHolder.titleView.setText(titleRes);
            viewHolder.badgeView.setText(String.valueOf(badgeCount));
            // A count of 0 removes the badge from the layout; any other value, negative included,
            // is shown as text.
            viewHolder.badgeView.setVisibility(badgeCount == 0 ? View.GONE : View.VISIBLE);
        }

        return resultView;
    }

    @Override
    public final String getFragmentClassName() {
        return fragmentClassName;
    }

    @Override
    public final int getId() {
        return id;
    }

    /**
     * Keeps the looked-up child views on the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private View rootView;
        private View divider;
        private ColoredImageView icon;
        private TextView titleView;
        private TextView badgeView;
    }
}
