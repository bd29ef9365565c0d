/*
 * Adapts the shared PopupAction list for the popup's ListView, inflating one row per item with its
 * label, an optional icon, and a colour that depends on selection. selectItem marks exactly one
 * item selected, refreshes the rows and passes that item's value to the listener. The highlight
 * and centring flags are set by the owning popup before the list is shown.
 */
package com.dradatro.android.common.ui.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;

import java.util.List;

public class PopupListAdapter extends ArrayAdapter<PopupAction> {
    private static final int itemLayout = R.layout.popup_list_item;
    private OnPopupActionSelectedListener listener;
    private boolean highlightSelected = false;
    private boolean centerText = false;
    /**
     * These hold colour resource ids; getView resolves them to actual colours for each row.
     */
    private int textColor = R.color.popup_text;
    private int selectedTextColor = R.color.popup_text_selected;

    public PopupListAdapter(Context context, List<PopupAction> items) {
        super(context, itemLayout, items);
    }

    public final void setOnActionSelectedListener(OnPopupActionSelectedListener listener) {
        this.listener = listener;
    }

    public final void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public final void setCenterText(boolean centerText) {
        this.centerText = centerText;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        final PopupAction action = getItem(position);
        return action.enabled;
    }

    /**
     * idx must be a valid position because getItem(idx) is read for the listener; selectItem(2) on
     * three items leaves only item 2 selected before the listener gets its value.
     */
    public final void selectItem(int idx) {
        for (int i = 0; i < getCount(); i++)
            getItem(i).selected = (i == idx);
        notifyDataSetChanged();
        if (listener != null)
            listener.onPopupActionSelected(getItem(idx).value);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewGroup retval = (ViewGroup) LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        PopupAction data = getItem(position);
        TextView label = (TextView) retval.findViewById(R.id.popup_item_text);
        ImageView icon = (ImageView) retval.findViewById(R.id.popup_item_icon);
        label.setText(getItem(position).text);
        int resourceId = getItem(position).iconResId;
        // An iconResId of 0 hides the icon with GONE, so it takes no space in the row.
        if (resourceId != 0) {
            icon.setImageResource(resourceId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Every row gets the base colour first, then the selected colour replaces it only when
        // highlighting is on and the item is selected.
        label.setTextColor(parent.getContext().getResources().getColor(this.textColor));
        if (highlightSelected && data.selected)
            label.setTextColor(parent.getContext().getResources().getColor(this.selectedTextColor));
        // The popup passes its fixedWidth flag here; when it is false, the label keeps the gravity
        // from the item layout.
        if (centerText)
            label.setGravity(Gravity.CENTER);
        return retval;
    }

}
