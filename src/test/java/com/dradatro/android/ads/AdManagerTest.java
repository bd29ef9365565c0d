/*
 * Checks that AdManager falls back from a failing AdMob banner to the house ad. An anonymous
 * subclass replaces createProviders with one ordered list, AdMob first and the house provider
 * second. The container already holds a hidden house banner view. After loadAds and a main-looper
 * idle that view must be shown, and clicking it must open the house link.
 */
package com.dradatro.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradatro.android.ads.provider.admob.AdmobAdProvider;
import com.dradatro.android.ads.provider.house.HouseAdProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void failedAdmobBannerFallsBackToHouseAdWhichOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        ImageView houseBanner = new ImageView(activity);
        // The view with id house_ad_banner is in place before loading and starts hidden, so the
        // test can see the house ad being shown.
        houseBanner.setId(R.id.house_ad_banner);
        houseBanner.setVisibility(View.GONE);
        container.addView(houseBanner);
        activity.setContentView(container);

        AdManager manager = new AdManager(container, activity) {
            @Override
            public Map<String, List<AdProvider>> createProviders() {
                return Collections.<String, List<AdProvider>>singletonMap("*",
                        Arrays.<AdProvider>asList(new AdmobAdProvider("admob-unit"), new HouseAdProvider("https://www.sportsapp.example/house")));
            }
        };
        manager.loadAds();
        // Idling runs the work the providers posted before anything is checked.
        ShadowLooper.idleMainLooper();

        // The AdMob banner failed and was removed; the house ad is shown instead.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, houseBanner.getVisibility());

        houseBanner.performClick();
        // The click starts an ACTION_VIEW activity for the house link, read from the application's
        // shadow.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.sportsapp.example/house", opened.getDataString());
    }
}
