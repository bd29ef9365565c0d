package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import at.dradatro.server.standin.StandInServer;

import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.webservice.ServerRides;
import com.dradatro.android.webservice.StandInBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SessionSyncDialogFragmentTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    private StandInServer.Account rider;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private SessionSyncDialogFragment dialog;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a logged-in rider whose rides the server returns.
        rider = ServerRides.loginRider(backend.server);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        dialog = SessionSyncDialogFragment.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "sync");
        // Makes the dialog attach at once so getDialog is non-null for choose.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private void choose(int timeFrameId) {
        dialog.getDialog().findViewById(timeFrameId).performClick();
        // Idles the main looper so work posted by the choice starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thisYearDownloadsTheRidesOfTheYearWithProgressAndCloses() {
        long now = System.currentTimeMillis();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Rides 1 and 3 end now and ride 2 lies a year back, so only 1 and 3 fall in this year:
        // two rides stored, progress 2/2 and 100%.
        ServerRides.addRide(backend.server, rider, 1, now - 7200000L, now);
        ServerRides.addRide(backend.server, rider, 2, lastYear.getTimeInMillis(), lastYear.getTimeInMillis());
        ServerRides.addRide(backend.server, rider, 3, now - 3600000L, now);

        choose(R.id.syncsession_ll_year);
        // Hands StandInBackend.await the condition that the dialog has been dismissed.
        StandInBackend.await(() -> dialog.getDialog() == null);

        assertEquals("1,3", ServerRides.storedServerIds());
        assertEquals("2/2", dialog.progressLabelCount.getText().toString());
        assertEquals("100%", dialog.progressLabelPercent.getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sync-session-task"));
    }

    @Test
    public void nothingToDownloadIsToldAndCloses() {
        // The server holds no rides, so the week choice has nothing to download.
        choose(R.id.syncsession_ll_week);
        StandInBackend.await(() -> dialog.getDialog() == null);

        assertEquals(activity.getString(R.string.sync_nothing_to_sync), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelStopsTheSync() {
        ServerRides.addRide(backend.server, rider, 1, 1000L, 1000L);
        ServerRides.addRide(backend.server, rider, 2, 2000L, 2000L);

        choose(R.id.syncsession_ll_all);
        // Cancels right after the choice, before any ride is stored.
        dialog.getDialog().cancel();
        // Waits a fixed 500 ms so that a sync that kept running would have had time to store
        // rides.
        long end = System.currentTimeMillis() + 500;
        StandInBackend.await(() -> System.currentTimeMillis() > end);

        assertEquals("", ServerRides.storedServerIds());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sync-session-task"));
    }

    @Test
    public void aSyncRunsOnOnceThroughTheActivitysRecreation() {
        ServerRides.addRide(backend.server, rider, 1, 1000L, 1000L);
        choose(R.id.syncsession_ll_all);

        // Recreates the activity mid-sync; the single ride must be stored once and completion
        // logged exactly once, so the sync is neither restarted nor lost.
        controller.recreate();
        long end = System.currentTimeMillis() + 1000;
        StandInBackend.await(() -> System.currentTimeMillis() > end);

        assertEquals("1", ServerRides.storedServerIds());
        assertEquals(1, ShadowLog.getLogsForTag("dradatro").stream().filter(log -> log.msg.equals("syncSession, sync complete!")).count());
        // The recreated activity no longer holds the dialog.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("sync"));
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        // With the server stopped, the sync's requests cannot reach it.
        backend.server.stop();

        // Kept so the wait can tell a new alert dialog from the sync dialog itself.
        Dialog syncDialog = dialog.getDialog();
        choose(R.id.syncsession_ll_all);
        StandInBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != syncDialog);

        ShadowAlertDialog error = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.network_error), error.getMessage().toString());
        // The sync dialog is dismissed once the error shows.
        assertTrue(dialog.getDialog() == null);
    }

    @Test
    public void aSyncFinishingAfterTheActivitySavedItsStateCloses() {
        ServerRides.addRide(backend.server, rider, 1, 1000L, 1000L);
        choose(R.id.syncsession_ll_all);

        // The sync ends after the activity has saved its state and stopped; the ride must still be
        // stored and the dialog removed.
        controller.pause().saveInstanceState(new Bundle()).stop();
        StandInBackend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("sync-session-task") == null);

        assertEquals("1", ServerRides.storedServerIds());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sync"));
    }
}
