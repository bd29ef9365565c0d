/*
 * Checks how DradatroAdManager places banners in a FrameLayout that is set as the activity's
 * content. With the app's configured provider, a single PublisherAdView ends up as the container's
 * only child. With no active network, no view is added even when two providers are offered. Each
 * test idles the main looper after loadAd so that posted work has run before the container is
 * inspected.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DradatroAdManagerTest {

    private FrameLayout container(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        // The container must be attached to the activity's window before the manager adds views to
        // it.
        activity.setContentView(container);
        return container;
    }

    @Test
    public void sessionBannerIsPlacedInTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity);
        // The cast fails with ClassCastException if the running app's configuration is of another
        // type.
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        DradatroAdManager manager = new DradatroAdManager(container, activity,
                new DradatroAdManager.DradatroAdProviderBean(config.getAdProviderConfig()));
        manager.loadAd();
        ShadowLooper.idleMainLooper();

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof PublisherAdView);
        // Releases the banner once the checks are done.
        manager.destroy();
    }

    @Test
    public void offlineNoBannerIsPlaced() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity manager reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // Two providers are passed; even with a second one to fall back to, nothing may be placed.
        DradatroAdManager manager = new DradatroAdManager(container, activity,
                new DradatroAdManager.DradatroAdProviderBean("unit-1"),
                new DradatroAdManager.DradatroAdProviderBean("unit-2"));
        manager.loadAd();
        ShadowLooper.idleMainLooper();

        assertEquals(0, container.getChildCount());
    }
}
