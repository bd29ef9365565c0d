package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.TreeMap;

/**
 * Draws series of values as lines over the view's width, evenly spaced, each series scaled from
 * its own lowest value at the bottom to its highest at the top. A labelled series shows its
 * highest and lowest value at the left edge. Subclasses may colour the line and labels by value.
 */
public class GraphView extends View {

    private static final int[] SERIES_COLORS = {Color.rgb(0x33, 0x99, 0xcc), Color.rgb(0x99, 0xcc, 0x00), Color.rgb(0xff, 0x44, 0x44)};

    private final Map<Integer, float[]> values = new TreeMap<Integer, float[]>();
    private final Map<Integer, Boolean> labelled = new TreeMap<Integer, Boolean>();
    private final Map<Integer, Paint.Style> styles = new TreeMap<Integer, Paint.Style>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Sets the values of a series (null removes it); with showLabels its highest and lowest value
     * are written beside the line.
     */
    public void setValues(int series, float[] seriesValues, boolean showLabels) {
        if (seriesValues == null) {
            values.remove(series);
        } else {
            values.put(series, seriesValues.clone());
        }
        labelled.put(series, showLabels);
        invalidate();
    }

    public float[] getValues(int series) {
        return values.get(series);
    }

    public void setStyle(int series, Paint.Style style) {
        styles.put(series, style);
        invalidate();
    }

    /**
     * The colour of a series' line at a value; by default one colour per series.
     */
    public int getLineColor(float value, int series) {
        return SERIES_COLORS[Math.abs(series) % SERIES_COLORS.length];
    }

    /**
     * Readies the paint of a series' line drawn in the area (x, y, width, height) for values from
     * minValue to maxValue.
     */
    public void preparePaint(Paint paint, int series, int x, int y, float width, float height, float minValue, float maxValue) {
        paint.setColor(getLineColor(maxValue, series));
        Paint.Style style = styles.get(series);
        paint.setStyle(style != null ? style : Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Readies the paint of a series' label showing the value.
     */
    public Paint prepareLabelPaint(int series, Paint paint, int value) {
        paint.setColor(getLineColor(value, series));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        for (Map.Entry<Integer, float[]> entry : values.entrySet()) {
            int series = entry.getKey();
            float[] seriesValues = entry.getValue();
            if (seriesValues.length == 0) {
                continue;
            }
            float min = seriesValues[0];
            float max = seriesValues[0];
            for (float value : seriesValues) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            float range = max - min;
            path.reset();
            if (seriesValues.length == 1) {
                // A single value runs across the whole width.
                path.moveTo(x, y + height / 2);
                path.lineTo(x + width, y + height / 2);
            }
            for (int i = 0; seriesValues.length > 1 && i < seriesValues.length; i++) {
                float px = x + width * i / (seriesValues.length - 1);
                // A flat series runs along the middle.
                float py = y + (range > 0 ? height - (seriesValues[i] - min) / range * height : height / 2);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.reset();
            linePaint.setAntiAlias(true);
            preparePaint(linePaint, series, x, y, width, height, min, max);
            canvas.drawPath(path, linePaint);
            if (Boolean.TRUE.equals(labelled.get(series))) {
                Paint maxPaint = prepareLabelPaint(series, labelPaint, (int) max);
                canvas.drawText(String.valueOf((int) max), x, y + maxPaint.getTextSize(), maxPaint);
                Paint minPaint = prepareLabelPaint(series, labelPaint, (int) min);
                canvas.drawText(String.valueOf((int) min), x, y + height, minPaint);
            }
        }
    }

    /**
     * The x value at the right edge (for a session's graphs, its duration). Every series already
     * spans the whole width, its values evenly spaced, so the drawing stays the same.
     */
    public void setXMax(int xMax) {
    }
}
