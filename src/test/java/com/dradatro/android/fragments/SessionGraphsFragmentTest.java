/*
 * Starts a session through the event manager, adds speed values to the current session's graph
 * model both before and after the graphs fragment is attached, and checks that each graph shows
 * its whole trace. Values added after the fragment is shown must reach the graphs once the main
 * looper has run.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertArrayEquals;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.layout.GraphView;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.GraphViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SessionGraphsFragmentTest {

    @Test
    public void drawsTheTracesOfTheRunningSessionAsTheyGrow() {
        // Fired before the graph model is read, so the traces used belong to the started session.
        EventManager.getInstance().fire(new StartSessionEvent());
        GraphViewModel traces = DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel;
        // Values present before the fragment exists must also be drawn.
        traces.speedTrace.addAll(Arrays.asList(18f, 22.5f));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionGraphsFragment fragment = SessionGraphsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        traces.speedTrace.add(25f);
        traces.heartRateTrace.add(140f);
        // Runs the updates the trace changes posted to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new float[]{18f, 22.5f, 25f}, ((GraphView) fragment.getView().findViewById(R.id.fragment_session_graphs_speed)).getValues(0), 0f);
        assertArrayEquals(new float[]{140f}, ((GraphView) fragment.getView().findViewById(R.id.fragment_session_graphs_heart_rate)).getValues(0), 0f);
        // An untouched trace gives an empty series rather than failing.
        assertArrayEquals(new float[0], ((GraphView) fragment.getView().findViewById(R.id.fragment_session_graphs_altitude)).getValues(0), 0f);
    }
}
