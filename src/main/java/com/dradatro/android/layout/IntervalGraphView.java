/*
 * setIntervals copies the intervals and sorts the copy by sortOrder. onDraw then splits the padded
 * width into equal bars and scales each bar's height by its intensity divided by the largest
 * intensity. Last, when the border is enabled, it strokes the view's full bounds, ignoring
 * padding.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.data.WorkoutInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws a workout's intervals as a row of bars in their sort order, each as high as its intensity
 * relative to the most intense interval, optionally inside a border.
 */
public class IntervalGraphView extends View {
    private final List<WorkoutInterval> intervals = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean border = true;

    public IntervalGraphView(Context context) {
        this(context, null);
    }

    public IntervalGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(0x33, 0x99, 0xcc));
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setBorder(boolean border) {
        this.border = border;
        invalidate();
    }

    /**
     * Keeps its own copy sorted by sortOrder; null clears the graph.
     */
    public void setIntervals(List<WorkoutInterval> intervals) {
        this.intervals.clear();
        if (intervals != null) {
            this.intervals.addAll(intervals);
        }
        // Sorting makes the bars follow sortOrder, not the caller's list order; ties keep their
        // input order because Collections.sort is stable.
        Collections.sort(this.intervals, new Comparator<WorkoutInterval>() {
            @Override
            public int compare(WorkoutInterval lhs, WorkoutInterval rhs) {
                return lhs.sortOrder < rhs.sortOrder ? -1 : (lhs.sortOrder == rhs.sortOrder ? 0 : 1);
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!intervals.isEmpty() && width > 0 && height > 0) {
            // Starting at 0 means negative intensities never raise the maximum; if every intensity
            // is zero or below, maxIntensity stays 0.
            int maxIntensity = 0;
            for (WorkoutInterval interval : intervals) {
                maxIntensity = Math.max(maxIntensity, interval.intensity);
            }
            float barWidth = (float) width / intervals.size();
            float bottom = getPaddingTop() + height;
            for (int i = 0; i < intervals.size(); i++) {
                // Negative intensities are clamped to an empty bar, and a zero maximum draws every
                // bar empty instead of dividing by zero. Example: intensities 50 and 100 give
                // shares 0.5 and 1, so the bars reach half the height and the full height.
                float share = maxIntensity > 0 ? (float) Math.max(intervals.get(i).intensity, 0) / maxIntensity : 0f;
                float left = getPaddingLeft() + i * barWidth;
                // A thin gap between neighbouring bars keeps equal intensities apart.
                canvas.drawRect(left, bottom - share * height, left + barWidth - 1, bottom, barPaint);
            }
        }
        if (border) {
            // Drawn after the bars so it lies on top; it follows the view's full bounds, not the
            // padded area.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
