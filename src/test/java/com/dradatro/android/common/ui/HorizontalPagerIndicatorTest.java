/*
 * Checks that a touch on HorizontalPagerIndicator moves the ViewPager it is attached to, choosing
 * the page from the touch's x coordinate.
 */
package com.dradatro.android.common.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalPagerIndicatorTest {
    @Test
    public void tappingTheThirdDotShowsTheThirdPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Four pages; the adapter supplies only a count and an identity check, which is all
        // setViewPager and setCurrentItem need here.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 4;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        HorizontalPagerIndicator indicator = new HorizontalPagerIndicator(activity, null);
        indicator.setViewPager(pager);
        float spacing = activity.getResources().getDimension(R.dimen.pager_indicator_spacing);
        // The x is three dot spacings plus one pixel, with the spacing taken from resources; with
        // a 10 px spacing that is x = 31. The expected index 2, the third page, shows that this
        // point falls on the third dot.
        indicator.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, spacing * 3 + 1, 1, 0));
        assertEquals(2, pager.getCurrentItem());
    }
}
