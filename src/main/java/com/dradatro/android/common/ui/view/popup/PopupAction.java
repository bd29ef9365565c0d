/*
 * Holds one menu entry: its label, the opaque value handed to the selection listener, an optional
 * icon resource (0 means none), and selected and enabled flags.
 */
package com.dradatro.android.common.ui.view.popup;

public class PopupAction {
    public final String text;
    public Object value;
    public int iconResId;
    public boolean selected = false;
    public boolean enabled = true;

    public PopupAction(CharSequence text, Object value, boolean selected) {
        super();
        this.text = text.toString();
        this.value = value;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return text;
    }
}
