/*
 * Draws a full-width track plus a highlighted segment whose width is the view width divided by the
 * adapter's page count, placed from the latest scroll position and offset the pager reports. The
 * view registers itself as the pager's page-change listener and forwards all three callbacks to
 * the single listener set on it, so code that needs page events attaches here rather than to the
 * pager. The drawn position changes only through setViewPager and onPageScrolled.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under a ViewPager, split into one segment per page; the segment of the current page is
 * highlighted and follows the pager while it is dragged. Page changes are passed on to the
 * listener set with setOnPageChangeListener.
 */
public class IndicatorLineView extends View implements ViewPager.OnPageChangeListener {

    private final Paint linePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int position;
    private float positionOffset;

    public IndicatorLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0x33000000);
        selectedPaint.setColor(0xFF444444);
    }

    /**
     * Needs a pager whose adapter is already set.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from any previous pager so it no longer moves the highlight; pager must be
        // non-null, since getCurrentItem is called on it next.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // Starts the highlight on the current page with no offset, before any scroll event
        // arrives.
        position = pager.getCurrentItem();
        positionOffset = 0f;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a drag or settle; the offset, from 0 up to 1, moves the
        // highlight part of the way toward the next page.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position is not taken from here; onPageScrolled already supplies it for drawing.
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing pager, missing adapter or empty adapter draws nothing, which also keeps the
        // width division below from dividing by zero.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float segment = getWidth() / (float) count;
        // Width 300 with 3 pages gives a segment of 100; position 1 with offset 0.5 gives left
        // 150, so the highlight spans 150 to 250.
        float left = (position + positionOffset) * segment;
        canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        canvas.drawRect(left, 0, left + segment, getHeight(), selectedPaint);
    }
}
