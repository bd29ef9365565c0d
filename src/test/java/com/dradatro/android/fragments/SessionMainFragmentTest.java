/*
 * Builds the navigator activity, keeps its session page's lock curtain, destroys the activity and
 * then fires a completed-session event, expecting the curtain unchanged because the destroyed page
 * must no longer observe that event.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SessionMainFragmentTest {

    @Test
    public void aDestroyedSessionPageNoLongerHearsCompletedSessions() {
        ActivityController<NavigatorActivity> controller = Robolectric.buildActivity(NavigatorActivity.class).setup();
        View lockCurtain = controller.get().findViewById(R.id.fragment_session_main_lock_curtain);
        controller.pause().stop().destroy();
        // Set after destroy so any change could only come from a handler that is still registered.
        lockCurtain.setClickable(true);

        EventManager.getInstance().fire(new SessionCompletedEvent());

        // a page still registered would unlock its old screen
        assertTrue(lockCurtain.isClickable());
    }
}
