/*
 * A FrameLayout that keeps a boolean checked state and exposes it through the Checkable interface.
 * Each real change of the state refreshes the drawable state. While checked, onCreateDrawableState
 * merges one extra state into the array, so state-dependent backgrounds and foregrounds can react
 * to it.
 */
package com.dradatro.android.leaderboard.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable
{
    /**
     * A single-entry state array merged into the drawable state only while checked.
     */
    private static final int[] CHECKED_STATE_SET = {16842912};
    private boolean checked;

    public CheckableFrameLayout(Context context)
    {
        super(context);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs, int i)
    {
        super(context, attrs, i);
    }

    public boolean isChecked()
    {
        return checked;
    }

    protected int[] onCreateDrawableState(int extraSpace)
    {
        // one extra slot for the checked state
        int drawableState[] = super.onCreateDrawableState(extraSpace + 1);
        // Merging only when checked leaves the reserved extra slot unused when unchecked.
        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setChecked(boolean newChecked)
    {
        // Setting the same value again is a no-op, so unchanged calls cause no redraw.
        if (checked != newChecked)
        {
            checked = newChecked;
            // refreshDrawableState calls back into onCreateDrawableState, which reads the new
            // value.
            refreshDrawableState();
        }
    }

    public void toggle()
    {
        // XOR with true flips the flag: false becomes true and true becomes false.
        setChecked(isChecked() ^ true);
    }
}
