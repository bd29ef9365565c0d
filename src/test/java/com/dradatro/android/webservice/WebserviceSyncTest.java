/*
 * Runs Webservice.syncSessions against the local test server and records, in order, what the sync
 * tells its listener: each ride read, each progress step, errors, the end status and cancellation.
 * Each test logs a rider in through ServerRides and stores three rides on the server. It then
 * blocks in sync until the listener sees either the end or a cancellation, turning the main looper
 * in the meantime.
 */
package com.dradatro.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.standin.StandInServer;

import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.dradatro.android.webservice.callbacks.SyncListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebserviceSyncTest {

    /**
     * The rule starts the server before setUp logs in and stops it after each test.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();

    private StandInServer.Account rider;

    /** What a sync told its listener, in order. */
    private final List<String> told = new ArrayList<String>();
    /**
     * Set by the listener on the end status or on cancellation; sync polls it.
     */
    private boolean ended;
    /**
     * When true, the listener cancels the sync right after the first ride arrives.
     */
    private boolean cancelAfterFirstRide;

    private final SyncListener listener = new SyncListener() {
        @Override
        public void onSuccess(int status, Object result) {
            // A parsed ride is logged by its id, and any other success with a negative status is
            // taken as the end of the sync.
            if (result instanceof RunSessionDetailResponse) {
                told.add("ride " + ((RunSessionDetailResponse) result).getRunSessions().getId());
                if (cancelAfterFirstRide) {
                    // Cancelling from inside the callback is how the test stops the sync midway.
                    Webservice.setSyncCancelled(true);
                }
            } else if (status < 0) {
                told.add("end " + status);
                ended = true;
            }
        }

        @Override
        public void onError(int status, Exception exception, String message) {
            told.add("error " + message);
        }

        @Override
        public void updateProgress(int done, int total) {
            told.add(done + "/" + total);
        }

        @Override
        public void updateProgress(int percent) {
        }

        @Override
        public void updateStatusText(int status, String statusText) {
        }

        @Override
        public void onSyncCanceled() {
            told.add("cancelled");
            ended = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        rider = ServerRides.loginRider(backend.server);
    }

    private void sync() {
        Webservice.syncSessions(DradatroWebserviceDataWrapper.getSyncListHelper(0L, System.currentTimeMillis(), RuntimeEnvironment.getApplication()),
                DradatroWebserviceDataWrapper.getSessionDetailHelper(), listener);
        // Blocks until ended is set; StandInBackend.await fails the test after 10 s without it.
        StandInBackend.await(() -> ended);
    }

    @Test
    public void aRideThatCantBeReadIsSkippedAndReported() {
        ServerRides.addRide(backend.server, rider, 1, 1000L, 1000L);
        // Ride 2's startTime is replaced by text, so it cannot be read. The sync must report
        // sync_single_session_invalid for it, still count it in the progress, go on with ride 3
        // and end with status -4.
        ServerRides.addRide(backend.server, rider, 2, 2000L, 2000L).addProperty("startTime", "yesterday");
        ServerRides.addRide(backend.server, rider, 3, 3000L, 3000L);

        sync();

        assertEquals("[ride 1, 1/3, error sync_single_session_invalid, 2/3, ride 3, 3/3, end -4]", told.toString());
    }

    @Test
    public void cancelMidWayHandsOnNoMoreRides() {
        ServerRides.addRide(backend.server, rider, 1, 1000L, 1000L);
        ServerRides.addRide(backend.server, rider, 2, 2000L, 2000L);
        ServerRides.addRide(backend.server, rider, 3, 3000L, 3000L);
        cancelAfterFirstRide = true;

        // Expected: only ride 1 and its progress, then the cancellation; rides 2 and 3 are never
        // handed on and no end status is reported.
        sync();

        assertEquals("[ride 1, 1/3, cancelled]", told.toString());
        assertTrue(ended);
    }
}
