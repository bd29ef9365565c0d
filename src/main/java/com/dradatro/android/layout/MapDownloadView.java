/*
 * A white stroke four density-scaled pixels wide outlines the view, and setFrameBorderColor
 * recolours it and redraws.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame around the map area to be downloaded; the session screen turns it red while the area is
 * too big.
 */
public class MapDownloadView extends View {
    private final Paint framePaint = new Paint();

    public MapDownloadView(Context context) {
        this(context, null);
    }

    public MapDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(0xffffffff);
    }

    public void setFrameBorderColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so a half-width inset keeps the whole line inside the
        // view; at density 2 the stroke is 8 px and the inset 4 px.
        float inset = framePaint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
    }
}
