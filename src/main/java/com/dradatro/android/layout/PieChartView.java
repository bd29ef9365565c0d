package com.dradatro.android.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart: each element takes the share value / sum of the circle, clockwise from the top, in
 * the order of the list.
 */
public class PieChartView extends View {

    private final List<PieChartElement> elements = new ArrayList<PieChartElement>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int sum;

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setElements(List<PieChartElement> elements) {
        this.elements.clear();
        this.elements.addAll(elements);
        invalidate();
    }

    public void setSum(int sum) {
        this.sum = sum;
        invalidate();
    }

    /**
     * Sets the value of the element at the index. The chart is drawn at once: there is no
     * animation, whatever its duration (ms).
     */
    public void setValue(int index, float value, long animationDuration) {
        elements.get(index).value = value;
        invalidate();
    }

    /**
     * The angle (degrees) the element at the index covers.
     */
    public float getSweepAngle(int index) {
        return sum <= 0 ? 0f : 360f * elements.get(index).value / sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        float start = -90f;
        for (int i = 0; i < elements.size(); i++) {
            float sweep = getSweepAngle(i);
            paint.setColor(elements.get(i).color);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
