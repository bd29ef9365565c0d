/*
 * setColors stores the colours and the mode and requests a redraw; onDraw fills the whole view
 * with either one horizontal gradient or equal solid bands.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar showing colours from left to right: blended into each other (gradient mode 0) or side by
 * side in equal bands (gradient mode 1).
 */
public class GradientView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int gradientMode;

    public GradientView(Context context) {
        super(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors, int gradientMode) {
        this.colors = colors;
        this.gradientMode = gradientMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length == 0) {
            return;
        }
        // A gradient needs two colours, so mode 0 with one colour falls through and fills the view
        // with that colour.
        if (gradientMode == 0 && colors.length > 1) {
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            return;
        }
        // Clears a gradient left by an earlier draw, which would otherwise paint over the colour
        // set below.
        paint.setShader(null);
        // Width 300 and three colours give bands 0–100, 100–200 and 200–300.
        float band = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * band, 0, (i + 1) * band, getHeight(), paint);
        }
    }
}
