/*
 * Draws a white, anti-aliased filled circle whose diameter is the view's smaller side, then draws
 * the drawable on top of it. CENTER_INSIDE scales the drawable down only when it is larger than
 * the view.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon drawn on a filled circle that fits the view.
 */
public class CircledIcon extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircledIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFFFFFFF);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setIconResId(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        // The circle is drawn before super.onDraw so that the icon lands on top of it.
        super.onDraw(canvas);
    }
}
