package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dradatro.android.common.util.FileUtil;
import com.dradatro.android.common.util.debug.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows an image fitted into the view with a square crop frame on top. One finger moves the frame,
 * two fingers scale it; the frame always stays inside the image. crop writes the framed part.
 */
public class CropView extends View {

    private static final String TAG = "CropView";
    /** The longer side of a loaded image is scaled to this size. */
    private static final int MAX_IMAGE_SIZE = 1000;
    /** The frame is never smaller than this part of the image's shorter side. */
    private static final float MIN_FRAME_PART = 0.2f;

    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    /** Maps bitmap pixels to view pixels. */
    private final Matrix imageMatrix = new Matrix();
    private float imageScale = 1f;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * Loads the image at path (scaled down and turned upright; the file is rewritten as JPEG) and
     * frames the largest centred square. Returns false when the image can't be read.
     */
    public boolean setImage(String path) {
        try {
            FileUtil.scaleAndRotateImage(path, MAX_IMAGE_SIZE);
        } catch (IOException e) {
            Log.d(TAG, "Could not scale " + path, e);
            return false;
        }
        return setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * Shows bitmap and frames its largest centred square. Returns false for null.
     */
    public boolean setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            invalidate();
            return false;
        }
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float left = (bitmap.getWidth() - side) / 2f;
        float top = (bitmap.getHeight() - side) / 2f;
        frame.set(left, top, left + side, top + side);
        updateMatrix();
        invalidate();
        return true;
    }

    /**
     * Returns the framed part of the image, or null when no image is shown.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        int side = Math.min(Math.round(frame.width()), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }

    /**
     * Writes the framed part as JPEG to target. Returns false when no image is shown or writing
     * fails.
     */
    public boolean crop(File target) {
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.d(TAG, "Could not write " + target, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.d(TAG, "Could not close " + target, e);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the bitmap centred into the view. */
    private void updateMatrix() {
        imageMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        imageScale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        imageMatrix.postScale(imageScale, imageScale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * imageScale) / 2f,
                (getHeight() - bitmap.getHeight() * imageScale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF viewFrame = new RectF();
        imageMatrix.mapRect(image);
        imageMatrix.mapRect(viewFrame, frame);
        // darken the image outside the frame
        canvas.drawRect(image.left, image.top, image.right, viewFrame.top, shadePaint);
        canvas.drawRect(image.left, viewFrame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, viewFrame.top, viewFrame.left, viewFrame.bottom, shadePaint);
        canvas.drawRect(viewFrame.right, viewFrame.top, image.right, viewFrame.bottom, shadePaint);
        canvas.drawRect(viewFrame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            moveFrame((event.getX() - lastX) / imageScale, (event.getY() - lastY) / imageScale);
        }
        // after a finger lifts, the next move is measured from the remaining one
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    private void moveFrame(float dx, float dy) {
        frame.offset(dx, dy);
        keepFrameInImage();
        invalidate();
    }

    private void scaleFrame(float factor) {
        float maxSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float side = Math.max(maxSide * MIN_FRAME_PART, Math.min(maxSide, frame.width() * factor));
        float cx = frame.centerX();
        float cy = frame.centerY();
        frame.set(cx - side / 2f, cy - side / 2f, cx + side / 2f, cy + side / 2f);
        keepFrameInImage();
        invalidate();
    }

    private void keepFrameInImage() {
        float dx = 0;
        float dy = 0;
        if (frame.left < 0) {
            dx = -frame.left;
        } else if (frame.right > bitmap.getWidth()) {
            dx = bitmap.getWidth() - frame.right;
        }
        if (frame.top < 0) {
            dy = -frame.top;
        } else if (frame.bottom > bitmap.getHeight()) {
            dy = bitmap.getHeight() - frame.bottom;
        }
        frame.offset(dx, dy);
    }
}
