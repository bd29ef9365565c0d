/*
 * End-to-end Robolectric tests that record rides through the session screen of the launched app.
 * setUp grants fine location and switches on the shadow GPS provider. fix() injects a position and
 * ride() advances the loopers' clocks, and the tests interleave these calls with clicks on Start,
 * Pause, Resume and Stop. Outcomes are checked on CurrentSessionViewModel and on the rows that the
 * session content provider stores. Positions move only in latitude at 16.37 E, and 0.001° of
 * latitude is about 111 m, which is where the 111 m distances asserted below come from.
 */
package com.dradatro.android.fragments.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.dradatro.android.StartApp;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.ui.dialog.SportTypeDialog;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.RemoteControlViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DrawerSessionFragmentTest {

    private LocationManager locationManager;

    @Before
    public void setUp() {
        // The permission is granted before any test launches the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a GPS location at the given latitude with longitude 16.37, 5 m accuracy and 8 m/s
     * speed, stamped with the current wall-clock time and elapsed-realtime nanos, and hands it to
     * the listeners of the shadow LocationManager.
     */
    private void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(16.37);
        location.setAccuracy(5f);
        location.setSpeed(8f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * Moves the main looper's clock forward by seconds, then drains every live looper so work
     * handed to service threads runs. The final main-looper idle picks up results posted back from
     * them, and ride(0) only flushes queued work.
     */
    private static void ride(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Loopers whose threads have ended are skipped.
            if (looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDrawerItemRecordsAndStoresARide() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());
        assertTrue(activity.getCurrentFragment() instanceof DrawerSessionFragment);
        CurrentSessionViewModel session = DradatroViewModel.getInstance().getCurrentSessionViewModel();

        activity.findViewById(R.id.fragment_session_main_start).performClick();
        // no fix yet: the weak-GPS warning comes first
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the warning goes on with the start despite the missing position.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the countdown prepares the service again: the host delivers that start to the running one
        StartApp.startRequestedServices();
        // Four seconds cover the countdown, which counts from three in one-second steps.
        ride(4);
        assertTrue(session.isSessionRunning());
        assertTrue(session.internalSessionId.get() > 0);

        // The two 30 s waits give the 60 s runtime, and the 0.001° step in latitude gives the
        // roughly 111 m distance.
        fix(48.200);
        ride(30);
        fix(48.201);
        ride(30);
        activity.findViewById(R.id.fragment_session_main_stop).performClick();
        ride(0);

        assertFalse(session.isSessionRunning());
        // A value of -1 means no session is left to recover, because Stop closed the one just
        // recorded.
        assertEquals(-1, ContentProviderManager.getInstance(activity).getRecoverableSessionId());
        Cursor cursor = activity.getContentResolver().query(DradatroContentProvider.SESSION_URI,
                new String[] {"distance", "runtime", "isComplete"}, null, null, null);
        assertNotNull(cursor);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        // The asserts read distance 111 ± 2 m, runtime 60000 ± 1000 ms and isComplete 1.
        assertEquals(111, cursor.getInt(0), 2);
        assertEquals(60000, cursor.getLong(1), 1000);
        assertEquals(1, cursor.getInt(2));
        cursor.close();
    }

    /**
     * A ride after a good fix: Start, the countdown, 60 s and 111 m, Stop.
     */
    private void recordRide(NavigatorActivity activity) {
        // Giving a position before Start avoids the weak-GPS dialog, and ride(1) delivers it.
        fix(48.200);
        ride(1);
        activity.findViewById(R.id.fragment_session_main_start).performClick();
        ride(4);
        fix(48.200);
        ride(30);
        fix(48.201);
        ride(30);
        activity.findViewById(R.id.fragment_session_main_stop).performClick();
        ride(0);
    }

    /**
     * Columns 0 to 3 are distance, runtime, isComplete and sportType, and the rows are ordered by
     * _id, so the last row is the newest ride.
     */
    private Cursor rides(NavigatorActivity activity) {
        return activity.getContentResolver().query(DradatroContentProvider.SESSION_URI,
                new String[] {"distance", "runtime", "isComplete", "sportType"}, null, null, "_id");
    }

    @Test
    public void aGoodFixBeforeTheStartGivesNoWeakGpsWarning() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());
        fix(48.200);
        ride(1);

        activity.findViewById(R.id.fragment_session_main_start).performClick();
        ride(4);

        // No AlertDialog as the latest dialog means the weak-GPS warning never appeared.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning());
    }

    @Test
    public void aSecondRideIsRecordedAfterTheFirst() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());
        recordRide(activity);
        assertTrue(activity.findViewById(R.id.fragment_session_main_start).isEnabled());
        // a start within 3 s of wall-clock time after the last one is ignored; the rides here
        // pass on the looper's clock only
        Thread.sleep(3000);

        recordRide(activity);

        Cursor cursor = rides(activity);
        assertEquals(2, cursor.getCount());
        // Ordered by _id, the last row is the second ride.
        cursor.moveToLast();
        assertEquals(111, cursor.getInt(0), 2);
        assertEquals(1, cursor.getInt(2));
        cursor.close();
    }

    @Test
    public void aPauseIsNotCounted() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());
        View pause = activity.findViewById(R.id.fragment_session_main_pause);
        View resume = activity.findViewById(R.id.fragment_session_main_resume);
        fix(48.200);
        ride(1);
        activity.findViewById(R.id.fragment_session_main_start).performClick();
        ride(4);
        fix(48.200);
        ride(20);
        // Pause and Resume swap visibility, so exactly one of the two buttons shows at a time.
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, resume.getVisibility());
        pause.performClick();
        ride(0);
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals(View.VISIBLE, resume.getVisibility());

        // 40 s and 1 km while paused, with no fix in between
        ride(40);
        resume.performClick();
        ride(0);
        // The jump from 48.200 to 48.209 happens across the pause and must not count. Only the
        // 48.209 to 48.210 step of about 111 m does, and the runtime is 20 s + 20 s = 40000 ms,
        // leaving out the paused 40 s.
        fix(48.209);
        ride(20);
        fix(48.210);
        activity.findViewById(R.id.fragment_session_main_stop).performClick();
        ride(0);

        Cursor cursor = rides(activity);
        cursor.moveToFirst();
        assertEquals(111, cursor.getInt(0), 2);
        assertEquals(40000, cursor.getLong(1), 1000);
        cursor.close();
    }

    @Test
    public void aWatchStartsPausesResumesAndStopsTheRide() throws Exception {
        StartApp.tryApp(StartApp.launch());
        // The remote-control view model drives the same session that the screen shows.
        RemoteControlViewModel watch = DradatroViewModel.getInstance().getRemoteControlViewModel();
        CurrentSessionViewModel session = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        fix(48.200);
        ride(1);

        watch.onStartSession();
        ride(4);
        assertTrue(session.isSessionRunning());
        watch.onPauseSession();
        ride(0);
        assertTrue(session.isSessionPaused());
        watch.onResumeSession();
        ride(0);
        assertFalse(session.isSessionPaused());
        // A Stop while the session is running and unpaused leaves it running. Only a Stop given
        // after a Pause ends the session.
        watch.onStopSession();
        ride(0);
        assertTrue(session.isSessionRunning());
        watch.onPauseSession();
        ride(0);
        watch.onStopSession();
        ride(0);
        assertFalse(session.isSessionRunning());
    }

    @Test
    public void theNextRideTakesTheSportTypeJustChosen() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());
        SportTypeDialog.showSportTypeDialog(activity, null);
        // Picking running in the dialog must store sportType 1 on the next recorded ride.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_sporttype_running).performClick();

        recordRide(activity);

        Cursor cursor = rides(activity);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(3));
        cursor.close();
    }

    @Test
    public void theDrawerSelectionRestoresAfterRecreation() {
        // setup() runs the whole create-to-resume cycle, and recreate() then destroys and rebuilds
        // the activity.
        ActivityController<NavigatorActivity> controller = Robolectric.buildActivity(NavigatorActivity.class).setup();

        NavigatorActivity recreated = controller.recreate().get();

        ListView drawerList = (ListView) recreated.findViewById(com.dradatro.android.common.R.id.drawer_list);
        assertEquals(0, drawerList.getCheckedItemPosition());
        assertTrue(recreated.getCurrentFragment() instanceof DrawerSessionFragment);
        // Exactly one fragment after recreation means the restored state did not add a second
        // session fragment.
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
    }
}
