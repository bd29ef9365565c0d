/*
 * Drives SplitTableFragment with the split table of the running session and checks that a
 * completed split appears as a row as soon as GPS data reaches it. A session start is fired first,
 * then the test observes ChangeSplitItemEvent through EventManager, attaches the fragment and
 * feeds two GPS samples through SplitCalculator into the table held by the DradatroViewModel
 * singleton.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.ui.ChangeSplitItemEvent;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.SplitCalculator;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplitTableFragmentTest {

    /**
     * Collects every ChangeSplitItemEvent delivered to onSplitItemChanged.
     */
    public final List<ChangeSplitItemEvent> events = new ArrayList<ChangeSplitItemEvent>();

    public void onSplitItemChanged(ChangeSplitItemEvent event) {
        events.add(event);
    }

    @Test
    public void showsEachSplitOfTheRunningSessionAsItIsRecorded() {
        EventManager.getInstance().fire(new StartSessionEvent());
        // The observer method is named by this string, so it has to match onSplitItemChanged.
        EventManager.getInstance().registerObserver(this, "onSplitItemChanged", ChangeSplitItemEvent.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplitTableFragment fragment = SplitTableFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup rows = (ViewGroup) fragment.getView().findViewById(R.id.fragment_split_table_splits);
        assertEquals(0, rows.getChildCount());

        // The same table the fragment shows; rows appear without re-attaching, so the fragment
        // follows it live.
        SplitTableViewModel splits = DradatroViewModel.getInstance().getCurrentSessionViewModel().splitTableViewModel;
        SplitCalculator.addGpsData(splits, new SessionGpsData(0L, 48f, 16f, 200f, 20f, 600f, 108000L));
        // Only after this second sample is one split complete, with one change event: 1.00 km in
        // 03:00 is 1 km / 0.05 h = 20.0 km/h.
        SplitCalculator.addGpsData(splits, new SessionGpsData(0L, 48f, 16f, 200f, 20f, 1000f, 180000L));

        assertEquals(1, rows.getChildCount());
        assertEquals(1, events.size());
        assertEquals("1.00 km", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_split_distance)).getText().toString());
        assertEquals("03:00", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_split_time)).getText().toString());
        assertEquals("20.0 km/h", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_split_speed)).getText().toString());
        EventManager.getInstance().unregisterObserver(this, ChangeSplitItemEvent.class);
    }
}
