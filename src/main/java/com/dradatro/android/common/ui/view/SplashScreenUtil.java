package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads the splash image into a view at no more pixels than the view needs.
 */
public class SplashScreenUtil {

    /**
     * The largest power of two by which the image can be scaled down and still cover the view's
     * height.
     */
    public static int calculateInSampleSize(Context context, ImageView view, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sampleSize = 1;
        while (view.getHeight() > 0 && options.outHeight / (sampleSize * 2) >= view.getHeight()) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static void loadSplashImage(Context context, ImageView view, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(context, view, resId);
        view.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resId, options));
    }
}
