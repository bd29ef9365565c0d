/*
 * Scales the drawable to the view's height, then shifts it right by offsetX minus defaultOffsetX
 * and up by offsetY. Each setter and each new frame rebuilds the matrix from all three fields.
 * Offsets can therefore be set at any time and take effect once the view has a height.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image scaled to the view's height and shifted by an offset: the default horizontal
 * offset plus the current one (a parallax scroll), and a vertical one.
 */
public class OffsetImageView extends ImageView {

    private float defaultOffsetX;
    private float offsetX;
    private float offsetY;

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDefaultOffsetX(float defaultOffsetX) {
        this.defaultOffsetX = defaultOffsetX;
        updateMatrix();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        updateMatrix();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        // Rebuilt after super.setFrame because the scale depends on the new height.
        updateMatrix();
        return changed;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Without a drawable, or with a drawable of no positive height, the current matrix is left
        // as it is.
        if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = (float) getHeight() / drawable.getIntrinsicHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: defaultOffsetX 30, offsetX 10 and offsetY 5 move the scaled image 20 left and 5
        // up.
        matrix.postTranslate(-defaultOffsetX + offsetX, -offsetY);
        setImageMatrix(matrix);
    }
}
