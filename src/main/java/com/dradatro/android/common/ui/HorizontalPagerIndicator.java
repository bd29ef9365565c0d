/*
 * Custom View that draws one dot per page in a horizontal row and animates the dots while the
 * pager scrolls. setViewPager or setItemCount supply the count, and onMeasure sizes the row from
 * it. setPageScrolled and setSelectedPage store the position and schedule a redraw. onDraw then
 * grows the current dot and the next one in proportion to the scroll offset and tints them from
 * the colors array. Touching the row moves the pager to the dot under the finger, so a pager must
 * be attached before touches arrive.
 */
package com.dradatro.android.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.android.common.R;

public class HorizontalPagerIndicator extends View
{

    public HorizontalPagerIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HorizontalPagerIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Clearing this flag makes sure onDraw is called for this View.
        setWillNotDraw(false);
        Resources res = getResources();
        // The min and max sizes are halved when drawn, so in effect they are dot diameters.
        this.minRadius = res.getDimensionPixelSize(R.dimen.pager_indicator_min_size);
        this.maxRadius = res.getDimensionPixelSize(R.dimen.pager_indicator_max_size);
        this.spacing = res.getDimensionPixelSize(R.dimen.pager_indicator_spacing);
        this.inactiveColor = res.getColor(R.color.pager_indicator_inactive);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(getResources().getColor(R.color.pager_indicator_default));
    }

    /**
     * onSizeChanged sets this to the view's height, and onDraw uses half of it as the y
     * coordinate, so the dots sit on the vertical center line.
     */
    private int viewWidth = 0;
    private int itemCount = 0;
    private float minRadius;
    private float maxRadius;
    private float spacing;
    private int inactiveColor;

    private Paint paint;
    /**
     * Stays -1 until a pager or page is set. In that state onDraw treats dot 0 as the next page at
     * offset 0, so it draws dot 0 at minRadius in inactiveColor.
     */
    private int selectedPage = -1;
    private float pageOffset = 0;
    private boolean dragging = false;
    private boolean touchEnabled = true;
    /**
     * Optional active color for each page. A page at or beyond the array's length stays
     * inactiveColor.
     */
    private int[] colors = new int[0];
    private ViewPager viewPager;

    /**
     * The pager must already have an adapter. This reads the adapter's count and the pager's
     * current item, then requests a new layout because the measured width depends on the count.
     */
    public void setViewPager(final ViewPager pager)
    {
        viewPager = pager;
        itemCount = pager.getAdapter().getCount();
        selectedPage = viewPager.getCurrentItem();
        this.requestLayout();
    }

    /**
     * Only stores the count and triggers no layout or redraw by itself.
     */
    public void setItemCount(int count)
    {
        itemCount = count;
    }

    public int getItemCount()
    {
        return itemCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height is the spec size plus the vertical padding, whatever the spec mode. Width leaves
        // one spacing step before the first dot and after the last, so 4 items at spacing 20 give
        // 100 px.
        int desiredHeight = (int) MeasureSpec.getSize(heightMeasureSpec) + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension((int) (spacing * (itemCount + 1)), desiredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (itemCount == 0)
        {
            return;
        }
        float tmpRadius;
        for (int i = 0; i < itemCount; i++)
        {
            if (i == selectedPage)
            {
                // The current dot shrinks from maxRadius toward minRadius as pageOffset goes from
                // 0 to 1, and the next dot grows the other way. For example, min 8, max 16 and
                // offset 0.25 give 14 and 10, drawn with radii 7 and 5. The colors fade between
                // the page color and inactiveColor in step with the size.
                tmpRadius = this.minRadius + (this.maxRadius - this.minRadius) * (1 - pageOffset);
                paint.setColor(selectedPage < colors.length ? blendColors(colors[selectedPage], inactiveColor, 1 - pageOffset) : inactiveColor);
            }
            else if (i == selectedPage + 1)
            {
                tmpRadius = minRadius + (maxRadius - minRadius) * pageOffset;
                paint.setColor(selectedPage + 1 < colors.length ? blendColors(colors[selectedPage + 1], inactiveColor, pageOffset) : inactiveColor);
            }
            else
            {
                tmpRadius = minRadius;
                paint.setColor(inactiveColor);
            }
            // Dot i is centered at x = spacing * (i + 1), which matches the width set in
            // onMeasure.
            canvas.drawCircle(spacing  * (i + 1), viewWidth / 2, tmpRadius / 2.0f, paint);

        }


    }

    /**
     * pageOffset is expected in the range 0 to 1, as the fraction of the way from selectedPage to
     * the next page.
     */
    public void setPageScrolled(final int selectedPage, final float pageOffset)
    {
        this.selectedPage = selectedPage;
        this.pageOffset = pageOffset;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Snaps straight to a page with no partial offset.
     */
    public void setSelectedPage(final int selectedPage)
    {
        this.selectedPage = selectedPage;
        this.pageOffset = 0;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        int selected = 0;
        // Picks the last dot whose center lies at or left of the touch. Touches left of the first
        // center select page 0. For example, spacing 20 and x = 45 select page 1.
        for (int i = 0; i < itemCount; i++)
        {
            if (x >= spacing  * (i + 1))
            {
                selected = i;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (touchEnabled)
            {
                dragging = true;
                // Smooth-scrolls the attached pager, so viewPager must have been set through
                // setViewPager.
                viewPager.setCurrentItem(selected, true);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            dragging = false;
        }

        // Returning true on DOWN and MOVE keeps the rest of the gesture coming to this view. After
        // UP or CANCEL it returns false.
        return dragging;
    }

    public int[] getColors()
    {
        return colors;
    }

    public void setColors(final int[] colors)
    {
        this.colors = colors;
    }

    /**
     * Blends two colors by a certain ratio.
     *
     * @param c1 first color
     * @param c2 second color
     * @param ratio ratio between those colors (0 = only c2, 1 = only c1)
     */
    private static int blendColors(int c1, int c2, float ratio)
    {
        // Each channel, alpha included, is interpolated linearly and truncated to an int. For
        // example, reds of 200 and 100 at ratio 0.25 give 125.
        final float inverseRation = 1f - ratio;
        final float r = (Color.red(c1) * ratio) + (Color.red(c2) * inverseRation);
        final float g = (Color.green(c1) * ratio) + (Color.green(c2) * inverseRation);
        final float b = (Color.blue(c1) * ratio) + (Color.blue(c2) * inverseRation);
        final float a = (Color.alpha(c1) * ratio) + (Color.alpha(c2) * inverseRation);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }




}
