/*
 * Drives SessionService under Robolectric through events fired on the shared EventManager and
 * reads the results from the shared CurrentSessionViewModel. Each test starts from a session begun
 * in setUp, then advances the clock, simulates GPS fixes, pauses, stops or reopens an interrupted
 * ride. The service hands work between its own looper and the main looper, so every step is
 * followed by idle(), which drains every live looper. tearDown unregisters the completion observer
 * and destroys the service so the next test starts without a running service.
 */
package com.dradatro.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.SessionRecoveryUtil;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {

    /**
     * Counts the completion events delivered to it; stopCompletesTheSession expects exactly one.
     */
    public static class CompletionObserver {
        int completed;

        public void onSessionCompleted(SessionCompletedEvent event) {
            completed++;
        }
    }

    private ServiceController<SessionService> service;
    private CurrentSessionViewModel session;
    private final CompletionObserver observer = new CompletionObserver();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the enabled GPS provider are set up before the service is created a
        // few lines below, so the service finds both when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The observer is registered before the service exists so that no completion event can be
        // missed.
        EventManager.getInstance().registerObserver(observer, EventMethod.SESSION_COMPLETED.getName(), SessionCompletedEvent.class);
        service = Robolectric.buildService(SessionService.class).create();
        session = DradatroViewModel.getInstance().getCurrentSessionViewModel();

        // Every test begins from this running session; the arguments are passed as they stand.
        EventManager.getInstance().fire(new StartSessionEvent(false, 3));
        idle();
    }

    @After
    public void tearDown() {
        EventManager.getInstance().unregisterObserver(observer, SessionCompletedEvent.class);
        service.destroy();
        idle();
    }

    /** Runs what the service thread and the main thread have been handed, until both are idle. */
    private static void idle() {
        // Three rounds, because work one looper posts to another during a round is only picked up
        // in a later round. A looper whose thread has ended is skipped.
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private static void ride(long seconds) {
        // Moves the main looper's clock forward by the given seconds, running what falls due, then
        // drains the other loopers.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        idle();
    }

    /**
     * Builds a fix with 10 m/s speed, 5 m accuracy and a fixed longitude. Its time is the given
     * ride time, while its elapsed realtime comes from the current clock.
     */
    private static Location fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(16.37);
        location.setAccuracy(5f);
        location.setSpeed(10f);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void startedSessionRunsItsClock() {
        assertTrue(session.isSessionRunning());
        assertEquals(0f, session.distance.get(), 0f);

        ride(5);

        // Five seconds on the looper clock give 5 × 1000 = 5000 ms of duration.
        assertEquals(5000L, session.duration.get().longValue());
    }

    @Test
    public void gpsFixesAddDistanceAndPoints() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        // 0.001 degrees of latitude are about 111 m.
        shadowOf(locationManager).simulateLocation(fix(48.200, 1000L));
        // Ten seconds pass between the two fixes both on the looper clock and in the fixes' own
        // times (1000 to 11000 ms).
        ride(10);
        shadowOf(locationManager).simulateLocation(fix(48.201, 11000L));
        idle();

        assertEquals(111f, session.distance.get(), 1f);
        // 10 m/s reach the speed through the speed controller
        assertEquals(36f, session.speed.get(), 0.1f);
        // The expected availability value is compared as it stands.
        assertEquals(3, session.isGpsAvailable.get().intValue());
        assertNotNull(session.lastLocationForGeoTag);
    }

    @Test
    public void pauseStopsTheClock() {
        ride(3);
        // Pause after 3 s of ride.
        EventManager.getInstance().fire(new PauseSessionEvent(true));
        idle();
        long atPause = session.duration.get();

        ride(5);

        assertTrue(session.isSessionPaused());
        // Duration at the pause is 3000 ms, give or take 50 ms.
        assertEquals(3000L, atPause, 50L);
        // Five more seconds while paused leave the duration unchanged.
        assertEquals(atPause, session.duration.get().longValue());
    }

    @Test
    public void stopCompletesTheSession() {
        ride(2);
        // Stopping must end the session, set its end time and fire exactly one completion event.
        EventManager.getInstance().fire(new StopSessionEvent());
        idle();

        assertFalse(session.isSessionRunning());
        assertNotNull(session.getEndTime());
        assertEquals(1, observer.completed);
    }

    @Test
    public void anInterruptedRideKeepsTheTimeOfItsLastUpdate() {
        // 25 s of ride, so stored updates exist for the recovery code to find.
        ride(25);
        // the app was closed while recording and is opened again
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionRecoveryUtil recovery = new SessionRecoveryUtil(activity);
        recovery.loadSessionId();
        DradatroAlertDialog dialog = recovery.showRecoveryDialog(null);
        // Recovery is driven on a plain activity, the way it runs after a restart; the null
        // callback means no result is reported back.
        dialog.show();

        // After the first answer the same dialog shows a second question, whose message is read
        // below.
        dialog.findViewById(R.id.dradatro_alert_dialog_positive).performClick();

        // the row's end is its update at 20 s of the ride, a moment ago on the wall clock
        String question = ((TextView) dialog.findViewById(R.id.dradatro_alert_dialog_message)).getText().toString();
        // A time shown as 00:00:0x is under ten seconds since the stored end; the question is
        // passed as the failure message.
        assertTrue(question, question.contains(" 00:00:0"));
        // Recovery must not move the end before the start.
        assertTrue(session.getEndTime() >= session.getStartTime());
    }
}
