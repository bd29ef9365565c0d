/*
 * Checks RemoteControlViewModel: watch button presses become session events only while the
 * matching permission is set, and a start is broadcast only while start is the latest permission.
 * It also checks that published data reaches registered controls and that external saves fire
 * session-save events. The test class observes events through EventManager and records their
 * simple class names. The view model comes from the shared DradatroViewModel, so its permissions
 * and controls can carry over between tests; tearDown and removeControl undo what the tests
 * register.
 */
package com.dradatro.android.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SaveSessionExternalEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.viewmodel.RemoteControlViewModel.ScreenState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlViewModelTest {
    /**
     * Simple names of the events received, each followed by a space, in order of arrival.
     */
    private final StringBuilder events = new StringBuilder();
    private final RemoteControlViewModel remote = DradatroViewModel.getInstance().getRemoteControlViewModel();

    /**
     * EventManager reaches this method through the name "onEvent" given in observe, so renaming it
     * breaks the lookup.
     */
    public void onEvent(Object event) {
        events.append(event.getClass().getSimpleName()).append(' ');
    }

    private void observe(Class<?>... eventClasses) {
        for (Class<?> eventClass : eventClasses) {
            EventManager.getInstance().registerObserver(this, "onEvent", eventClass);
        }
    }

    @After
    public void tearDown() {
        // Unregisters every event class any test observes, so the shared EventManager stops
        // calling into a finished test instance.
        for (Class<?> eventClass : new Class<?>[]{PauseSessionEvent.class, ResumeSessionEvent.class, StopSessionEvent.class, SaveSessionExternalEvent.class}) {
            EventManager.getInstance().unregisterObserver(this, eventClass);
        }
    }

    @Test
    public void watchButtonsReachTheRunningSessionOnceWhileAllowed() {
        observe(PauseSessionEvent.class, ResumeSessionEvent.class, StopSessionEvent.class);
        // The session is marked running so the button presses have a session to act on.
        DradatroViewModel.getInstance().getCurrentSessionViewModel().sessionRunning.set(true);

        // Trace: the resume before any resume permission does nothing, and the first pause fires.
        // The second pause does nothing because the permission was used up. After stop and resume
        // are allowed, the pause does nothing while resume and stop each fire once.
        remote.setPauseAllowed(true);
        remote.onResumeSession();
        remote.onPauseSession();
        remote.onPauseSession();
        remote.setStopResumeAllowed(true, true);
        remote.onPauseSession();
        remote.onResumeSession();
        remote.onStopSession();

        assertEquals("PauseSessionEvent ResumeSessionEvent StopSessionEvent ", events.toString());
    }

    @Test
    public void watchStartBroadcastsOnlyWhileStartIsTheLatestPermission() {
        // The app's start has initialized the watches, which gives the remote its context.
        Application app = RuntimeEnvironment.getApplication();

        // Trace: the pause permission set after start replaces it, so the first start does
        // nothing. After start is allowed again, the next start broadcasts and the last does
        // nothing, for one broadcast in all.
        remote.setStartAllowed(true);
        remote.setPauseAllowed(true);
        remote.onStartSession();
        remote.setStartAllowed(true);
        remote.onStartSession();
        remote.onStartSession();

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast may appear, carrying the startSession action.
        assertEquals(1, sent.size());
        assertEquals("com.dradatro.android.pro2.remotecontrol.startSession", sent.get(0).getAction());
    }

    @Test
    public void sessionDataIsPublishedAtOnceButHistoryDataOnlyWithTheNextScreenState() {
        final Object[] shown = new Object[2];
        // A recording control that keeps the last data and screen state it was handed.
        remote.addControl(AppcessoryInterface.AppcessoryType.PEBBLE, new AppcessoryInterface() {
            @Override
            public void publishData(RemoteControlSessionData sessionData, ScreenState screenState) {
                shown[0] = sessionData;
                shown[1] = screenState;
            }

            @Override
            public void destroyWatchApp() {
            }
        });
        RemoteControlSessionData running = new RemoteControlSessionData();
        RemoteControlSessionData history = new RemoteControlSessionData();

        remote.setSessionData(running);
        assertSame(running, shown[0]);

        // History data must not replace the running session data straight away.
        remote.setHistoryData(history, true);
        assertSame(running, shown[0]);

        // The next screen state, triggered here with null, hands the stored history data to the
        // control together with PHONE_ATTENTION.
        remote.setAppState(null);
        assertSame(history, shown[0]);
        assertEquals(ScreenState.PHONE_ATTENTION, shown[1]);
        // Removed so the shared view model stops publishing to this control in later tests.
        remote.removeControl(AppcessoryInterface.AppcessoryType.PEBBLE);
    }

    @Test
    public void watchSavesTheStoppedSessionOnlyOncePerPermission() {
        observe(SaveSessionExternalEvent.class);

        // Three save calls, with the permission granted once between them, must yield exactly two
        // events.
        remote.saveSessionExternal(true, 3, 1);
        remote.saveSessionExternal(true, 3, 1);
        remote.setSaveSessionAllowed(true);
        remote.saveSessionExternal(false, 0, 0);

        assertEquals("SaveSessionExternalEvent SaveSessionExternalEvent ", events.toString());
    }
}
