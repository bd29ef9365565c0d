/*
 * Scales the drawable until it covers the view, centres it horizontally and aligns its bottom with
 * the view's bottom. The image matrix is rebuilt each time a new frame is set.
 */
package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image scaled to cover the view, centred horizontally and resting on the bottom edge.
 */
public class CenterBottomImageView extends ImageView {

    public CenterBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = right - left;
            int height = bottom - top;
            // The larger of the two ratios makes the image cover both sides. Example: a 100x200
            // view and a 50x50 image give max(2, 4) = 4, so the image becomes 200x200.
            float scale = Math.max((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // In the example, x = (100 - 200) / 2 = -50 cuts 50 off each side, and y = 200 - 200 =
            // 0. In general, the y shift puts the image's bottom on the view's bottom, so any
            // overflow is cropped from the top only.
            matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2.0F, height - drawable.getIntrinsicHeight() * scale);
            setImageMatrix(matrix);
        }
        return super.setFrame(left, top, right, bottom);
    }
}
