/*
 * Runs DradatroUserHelper against the StandInBackend server with a logged-in rider. The history
 * test puts three rides on the server, one with an unusable start time, and runs the initial
 * download through its confirmation and progress dialogs. It checks that only the valid rides are
 * stored, the sync flag is set, an invalid-session line is logged, and a second download adds
 * nothing. The logout test checks that logging out clears the routes timestamp and the login
 * state.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import at.dradatro.server.standin.StandInServer;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.webservice.ServerRides;
import com.dradatro.android.webservice.StandInBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DradatroUserHelperTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    private StandInServer.Account rider;
    private User user;
    private DradatroAppSettings appSettings;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a rider logged in on the server.
        rider = ServerRides.loginRider(backend.server);
        user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
        appSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
    }

    /** Runs the history download and agrees to it; returns once the progress dialog closed. */
    private void downloadHistory(Activity activity) {
        // The sync runs off the test thread, so the helper waits on dialogs rather than on the
        // call returning.
        DradatroUserHelper.startInitialHistorySync(activity, user);
        // Waits until the confirmation question is on screen before answering it.
        StandInBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.dradatro_alert_dialog_positive).performClick();
        // Returns only once the latest dialog is a progress dialog that has closed, which marks
        // the end of the download.
        StandInBackend.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theHistoryOnTheServerBecomesStoredRidesOnceSkippingAnInvalidOne() {
        ServerRides.addRide(backend.server, rider, 1, 1000L, 1000L);
        // Ride 2's start time is replaced by text, so the app must reject that ride alone and keep
        // the others.
        ServerRides.addRide(backend.server, rider, 2, 2000L, 2000L).addProperty("startTime", "yesterday");
        ServerRides.addRide(backend.server, rider, 3, 3000L, 3000L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        downloadHistory(activity);

        // Server ids of the stored rides, joined by commas.
        assertEquals("1,3", ServerRides.storedServerIds());
        assertTrue(appSettings.initialOnlineHistorySync.get());
        assertTrue(ShadowLog.getLogsForTag("fitapp").stream().anyMatch(log -> log.msg.contains("single session is invalid")));

        // Clearing the flag allows a second full download; ids that stay "1,3" mean nothing was
        // stored twice.
        appSettings.initialOnlineHistorySync.set(false);
        downloadHistory(activity);
        assertEquals("1,3", ServerRides.storedServerIds());
    }

    @Test
    public void logoutAlsoResetsTheRoutesTimestamp() {
        appSettings.routesListUpdatedAt.set(123456L);

        // Logout reports success with true.
        assertTrue(new DradatroUserHelper().logout(Robolectric.buildActivity(Activity.class).setup().get()));

        assertEquals(0L, appSettings.routesListUpdatedAt.get().longValue());
        assertFalse(user.isUserLoggedIn());
    }
}
