/*
 * Replaces the configuration held by the ApplicationStatus singleton with one that reports the
 * interval feature as unavailable, then shows the go-pro fragment. It checks that only that
 * feature's card is hidden and that the go-pro button starts a view of the store link for the pro
 * package.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GoProFragmentTest {

    @Test
    public void hidesTheCardOfAnUnavailableFeatureAndOpensTheStoreLink() throws Exception {
        // The field is private, so reflection swaps it on the shared instance; the anonymous
        // subclass overrides only the interval check and keeps every other answer of the default
        // configuration.
        Field configuration = ApplicationStatus.class.getDeclaredField("projectConfiguration");
        configuration.setAccessible(true);
        configuration.set(ApplicationStatus.getInstance(), new DradatroConfiguration() {
            @Override
            public boolean isIntervalFeatureAvailable() {
                return false;
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GoProFragment fragment = GoProFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        assertEquals(View.GONE, view.findViewById(R.id.profeatures_feature_dradatro_interval_card).getVisibility());
        // The grade card stays visible because only the interval check was overridden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.profeatures_feature_dradatro_grade_card).getVisibility());

        view.findViewById(R.id.profeatures_go_pro_button).performClick();
        // getNextStartedActivity hands back the intent the button started without launching
        // anything.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dradatro.android.roadbike.pro", started.getDataString());
    }
}
