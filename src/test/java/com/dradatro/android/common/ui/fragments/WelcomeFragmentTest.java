/*
 * Adds a welcome page for one item to the main activity's drawer content. It checks the title text
 * and how far the title fades while the page is half scrolled.
 */
package com.dradatro.android.common.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dradatro.android.StartApp;
import com.dradatro.android.common.R;
import com.dradatro.android.common.models.WelcomeItem;
import com.dradatro.android.activities.NavigatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest {

    @Test
    public void pageShowsItsItemAndFadesWhileScrolledAway() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());
        WelcomeItem item = new WelcomeItem();
        item.titleResId = R.string.ae;
        item.descriptionResId = R.string.cT;
        item.imageResId = R.drawable.c;
        item.analyticsName = "Welcome 1";
        WelcomeFragment fragment = WelcomeFragment.newInstance(item);
        // commitNow attaches the fragment at once, so its view exists for the calls below.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.drawer_content, fragment).commitNow();

        fragment.onPageSelected();
        fragment.onPageScrolled(0.5f);

        TextView title = (TextView) fragment.getView().findViewById(R.id.bx);
        assertEquals("Height", title.getText().toString());
        // 0.5 to the eighth power is 0.00390625, so at half a page the title is nearly
        // transparent.
        assertEquals(Math.pow(0.5, 8), title.getAlpha(), 0.0001);
    }
}
