/*
 * Blocks paging while locked by answering false to both touch hooks without calling the
 * superclass, so the pager neither intercepts its children's touches nor consumes its own;
 * unlocking restores normal swiping for the next events.
 */
package com.dradatro.android.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can be locked: while locked, swiping does not change the page.
 */
public class DradatroViewPager extends ViewPager {

    private boolean locked;

    public DradatroViewPager(Context context) {
        super(context);
    }

    public DradatroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while locked the superclass sees none of these events.
        return !locked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !locked && super.onTouchEvent(event);
    }
}
