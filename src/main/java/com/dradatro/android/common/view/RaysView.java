/*
 * A FrameLayout holding one full-size child that draws twelve wedges fanned around its centre;
 * because the rays live in that child, rotating the child obtained through getRayView turns the
 * rays while the container stays put.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Light rays around a centre: a child view with twelve wedges that its owner can rotate.
 */
public class RaysView extends FrameLayout {

    private static final int RAY_COUNT = 12;

    private final View rayView;

    public RaysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x40FFD54F);
        rayView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Half the diagonal, so the wedges reach the corners of the view.
                float radius = (float) Math.hypot(getWidth(), getHeight()) / 2.0F;
                // 360 / 12 / 2 = 15 degrees: wedge i starts at i * 30 degrees and covers 15,
                // leaving an equal 15-degree gap before the next one.
                float sweep = 360.0F / RAY_COUNT / 2.0F;
                for (int i = 0; i < RAY_COUNT; i++) {
                    canvas.drawArc(getWidth() / 2.0F - radius, getHeight() / 2.0F - radius, getWidth() / 2.0F + radius,
                            getHeight() / 2.0F + radius, i * sweep * 2.0F, sweep, true, paint);
                }
            }
        };
        addView(rayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getRayView() {
        return rayView;
    }
}
