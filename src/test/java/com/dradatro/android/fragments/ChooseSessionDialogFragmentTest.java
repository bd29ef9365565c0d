/*
 * Stores four rides, passes the ids of three of them to the session chooser out of order, and
 * checks that it lists just those three, oldest first, each with a duration and distance label and
 * a date. Clicking the middle row must post a HistorySessionSelectedEvent for that ride on the
 * default EventBus, which reaches onEvent while the test is registered.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradatro.android.activities.BaseActivity;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.StoredRides;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.roadbike.pro.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChooseSessionDialogFragmentTest {

    private HistorySessionSelectedEvent selected;

    /**
     * EventBus calls this public onEvent method with each posted HistorySessionSelectedEvent while
     * the test is registered.
     */
    public void onEvent(HistorySessionSelectedEvent event) {
        selected = event;
    }

    @Test
    public void listsTheGivenSessionsOldestFirstAndShowsTheChosenOne() throws Exception {
        ContentProviderManager manager = StoredRides.manager();
        int late = StoredRides.record(manager, 3000000000L, 3, 4, 500f, null);
        int early = StoredRides.record(manager, 1000000000L, 19, 7, 100f, null);
        // The oldest stored ride, but its id is not passed, so the dialog must leave it out.
        StoredRides.record(manager, 500000000L, 3, 2, 10f, null);
        int middle = StoredRides.record(manager, 2000000000L, 4, 2, 10f, null);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(late);
        ids.add(early);
        ids.add(middle);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ChooseSessionDialogFragment fragment = ChooseSessionDialogFragment.newInstance(ids);
        fragment.show(activity.getSupportFragmentManager(), "choose");
        // Runs the pending show transaction so the dialog and its list view exist.
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) fragment.getDialog()).getListView();

        assertEquals(3, list.getAdapter().getCount());
        // Used only as a parent for inflating rows through getView.
        FrameLayout parent = new FrameLayout(activity);
        // Row 0 is the earliest of the given rides by start time, not the first id in the list.
        assertEquals("00:01:00 - 0.60 km", ((TextView) list.getAdapter().getView(0, null, parent)
                .findViewById(R.id.list_item_choose_session_label)).getText().toString());
        assertEquals("00:00:30 - 1.50 km", ((TextView) list.getAdapter().getView(2, null, parent)
                .findViewById(R.id.list_item_choose_session_label)).getText().toString());
        // Only checks that a date was written, not its format.
        assertTrue(((TextView) list.getAdapter().getView(1, null, parent).findViewById(R.id.list_item_choose_session_date)).length() > 0);

        EventBus.getDefault().register(this);
        // Unregistering in finally keeps the shared default bus from holding on to this test if
        // the click throws.
        try {
            list.performItemClick(list.getAdapter().getView(1, null, parent), 1, 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Position 1 is the ride with the middle start time, so its id must arrive.
        assertEquals(middle, selected.sessionId);
    }
}
