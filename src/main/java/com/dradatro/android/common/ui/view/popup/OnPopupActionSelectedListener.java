package com.dradatro.android.common.ui.view.popup;

/**
 * Told which value of a popup row the user picked.
 */
public interface OnPopupActionSelectedListener {
    void onPopupActionSelected(Object value);
}
