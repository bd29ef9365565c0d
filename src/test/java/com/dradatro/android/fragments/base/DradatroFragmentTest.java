/*
 * Checks the ad and session handling DradatroFragment gives its subclasses through a minimal
 * AdFragment. The fragment builds a hidden ad space, calls the base class's ad setup and session
 * listener registration, and counts resetView calls, so the test can see the ad space become
 * visible and a SessionCompletedEvent reset the view only while the fragment is added.
 */
package com.dradatro.android.fragments.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DradatroFragmentTest {

    public static class AdFragment extends DradatroFragment {
        /**
         * Number of resetView calls, read by the test.
         */
        int resets;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(getActivity());
            FrameLayout adSpace = new FrameLayout(getActivity());
            adSpace.setId(R.id.ad_space);
            // Starts GONE, so the VISIBLE assertion shows that the base class's ad setup revealed
            // it.
            adSpace.setVisibility(View.GONE);
            root.addView(adSpace);
            initAdSpace(root);
            // Subscribes the fragment to session events; the test shows removing the fragment ends
            // the subscription.
            registerSessionListener();
            startAdLoading(root);
            return root;
        }

        @Override
        protected void resetView() {
            resets++;
        }
    }

    @Test
    public void adSpaceIsShownAndACompletedSessionResetsTheView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdFragment fragment = new AdFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ad_space).getVisibility());

        // fire delivers before returning, as the count of 1 right after it shows.
        EventManager.getInstance().fire(new SessionCompletedEvent());
        assertEquals(1, fragment.resets);

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        EventManager.getInstance().fire(new SessionCompletedEvent());
        // Still 1: after removal the fragment no longer receives SessionCompletedEvent.
        assertEquals(1, fragment.resets);
    }
}
