/*
 * Tests SessionRecoveryUtil's dialog for a ride that was still recording when the app stopped.
 * setUp resets the ContentProviderManager singleton, stores such a session with four GPS points,
 * and registers this test for SessionRecoveryEvent. Finishing keeps the points and leaves nothing
 * to recover. Restoring, then declining to count the time since the stop, puts the session back
 * into the view model and fires one event. Deleting the row before restoring shows an error toast,
 * reports false and fires nothing. tearDown unregisters the observer.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.events.system.SessionRecoveryEvent;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionRecoveryUtilTest {

    private Activity activity;
    private ContentProviderManager manager;
    private int sessionId;
    /**
     * Each onRecoveryResult call is appended; a single answer is expected, so tests read the
     * first.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final List<SessionRecoveryEvent> recoveryEvents = new ArrayList<SessionRecoveryEvent>();

    /**
     * EventManager calls this by the name registered in setUp, so the name and the string must
     * match.
     */
    public void onRecoverSession(SessionRecoveryEvent event) {
        recoveryEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Clears the static manager so this test gets a manager built on its own activity.
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = ContentProviderManager.getInstance(activity);

        // a session that was recording when the app stopped
        CurrentSessionViewModel interrupted = new CurrentSessionViewModel();
        // Starts 600000 ms, ten minutes, before now; createSession writes the new internal id into
        // the passed view model, where it is read next.
        manager.createSession(System.currentTimeMillis() - 600000L, 7L, interrupted, false);
        sessionId = interrupted.internalSessionId.get();
        for (int i = 0; i < 4; i++) {
            // The fifth value, 20 + i, is what reaches the speed trace, so the last of the four
            // points gives 23.
            manager.addGpsData(new SessionGpsData(1000L * i, 47f, 15f, 300f, 20f + i, 10f * i, 1000L * i));
        }
        // Writes any buffered points so that the recovery code finds all four.
        manager.flushPendingData();
        EventManager.getInstance().registerObserver(this, "onRecoverSession", SessionRecoveryEvent.class);
    }

    @After
    public void tearDown() {
        EventManager.getInstance().unregisterObserver(this, SessionRecoveryEvent.class);
    }

    private DradatroAlertDialog showDialog() {
        SessionRecoveryUtil util = new SessionRecoveryUtil(activity);
        // The dialog must find the session created in setUp.
        assertEquals(sessionId, util.loadSessionId());
        DradatroAlertDialog dialog = util.showRecoveryDialog(new SessionRecoveryUtil.SessionRecoveryCallback() {
            @Override
            public void onRecoveryResult(boolean recovered) {
                results.add(recovered);
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void finishAnswerStoresTheTracesAndLeavesNothingToRecover() {
        DradatroAlertDialog dialog = showDialog();
        dialog.findViewById(R.id.dradatro_alert_dialog_negative).performClick();

        // -1 means no session is left to recover.
        assertEquals(-1, manager.getRecoverableSessionId());
        // Finishing keeps all four stored points.
        assertEquals(4, manager.getGpsData(sessionId).size());
        assertEquals(false, results.get(0));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void restoreAnswerPutsTheSessionBackAndHandsOnItsPoints() {
        DradatroAlertDialog dialog = showDialog();
        dialog.findViewById(R.id.dradatro_alert_dialog_positive).performClick();
        // second question: do not count the time since the stop
        dialog.findViewById(R.id.dradatro_alert_dialog_negative).performClick();

        CurrentSessionViewModel session = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // The restored session keeps its stored internal id.
        assertEquals(sessionId, session.internalSessionId.get().intValue());
        assertEquals(4, session.graphViewModel.speedTrace.size());
        assertEquals(23f, session.graphViewModel.speedTrace.get(3), 0f);
        // The event hands on all four stored points.
        assertEquals(4, recoveryEvents.get(0).getSessionData().size());
        assertEquals(true, results.get(0));
        // The restored session is again the recoverable one.
        assertEquals(sessionId, manager.getRecoverableSessionId());
    }

    @Test
    public void failedRestoreClosesTheDialogAndReportsNoRecovery() {
        DradatroAlertDialog dialog = showDialog();
        // The row is removed after the dialog has loaded its id but before the answer, so the
        // restore must fail.
        activity.getContentResolver().delete(DradatroContentProvider.SESSION_URI, "_id=?", new String[]{String.valueOf(sessionId)});
        dialog.findViewById(R.id.dradatro_alert_dialog_positive).performClick();

        // The error toast is the one for a failed restore.
        assertEquals(activity.getString(R.string.restore_session_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));
        // A failed restore fires no recovery event.
        assertTrue(recoveryEvents.isEmpty());
    }
}
