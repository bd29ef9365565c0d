/*
 * Builds an action menu that pops up next to an anchor view, from a PopupDialog and a
 * PopupListAdapter. The Builder collects the context, anchor, selection listener and highlight
 * flag. The private constructor passes these to a new adapter backed by the shared actions list,
 * then to the dialog. Actions added or cleared later change that same list, and
 * notifyDataSetChanged makes the adapter's views pick up the change. Selecting a row reaches the
 * listener through the adapter.
 */
package com.dradatro.android.common.ui.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DradatroPopup implements DialogInterface.OnDismissListener {
    private PopupDialog dialog;
    private boolean showing = false;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Backing list shared by reference with the adapter; change it only through addAction or
     * clearActions so the adapter is notified.
     */
    private List<PopupAction> actions = new ArrayList<PopupAction>();
    private PopupListAdapter adapter;

    public static class Builder {
        private Context context;

        private View anchor;
        private OnPopupActionSelectedListener listener;
        /**
         * No Builder setter changes it, so built popups get false: the width fits the widest item
         * and the text is not centred.
         */
        private boolean fixedWidth = false;
        private boolean highlightSelected = false;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings({"unused"})
        public final Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public final Builder setOnActionSelectedListener(OnPopupActionSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        @SuppressWarnings({"unused"})
        public final Builder setHighlightSelected(boolean highlightSelected) {
            this.highlightSelected = highlightSelected;
            return this;
        }

        public final DradatroPopup build() {
            return new DradatroPopup(this);
        }
    }

    private DradatroPopup(Builder builder) {
        // The adapter must exist before the dialog, which takes it as a constructor argument.
        adapter = new PopupListAdapter(builder.context, actions);
        adapter.setOnActionSelectedListener(builder.listener);
        adapter.setHighlightSelected(builder.highlightSelected);
        adapter.setCenterText(builder.fixedWidth);
        dialog = new PopupDialog(builder.context, builder.anchor, builder.fixedWidth, adapter);
        // Routes the dialog's dismissal through onDismiss, which clears showing and forwards to
        // dismissListener when one is set.
        dialog.setOnDismissListener(this);
    }

    // Marks the action at idx as selected
    public final void resetSelection(int idx) {
        // An idx outside 0..count-1 clears every selected flag; no notifyDataSetChanged is sent
        // here.
        for (int i = 0; i < adapter.getCount(); i++)
            adapter.getItem(i).selected = (i == idx);
    }

    public final void show() {
        showing = true;
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public final void addAction(CharSequence title, Object key) {
        this.addAction(title, key, false);
    }

    public final void addAction(CharSequence title, Object key, boolean selected) {
        actions.add(new PopupAction(title, key, selected));
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings({"unused"})
    public final void clearActions() {
        actions.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }
}
