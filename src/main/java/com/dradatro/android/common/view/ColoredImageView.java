/*
 * Paints the image in one color through a SRC_IN color filter, which keeps the drawable's alpha as
 * its shape; both setters store their value and reapply at once, so they work in any order.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can paint its image in one fill color, keeping the image's shape.
 */
public class ColoredImageView extends ImageView {

    private boolean doColorFill = true;
    private int fillColor;

    public ColoredImageView(Context context) {
        super(context);
    }

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoColorFill(boolean doColorFill) {
        this.doColorFill = doColorFill;
        applyFill();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        applyFill();
    }

    /**
     * Runs only from the setters, so no filter is set until one is called; with fill off, the
     * stored color is kept for a later switch back on.
     */
    private void applyFill() {
        if (doColorFill) {
            setColorFilter(fillColor, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }
}
