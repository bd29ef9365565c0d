package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplitCalculatorTest {

    private static SessionGpsData point(float distance, long duration) {
        return new SessionGpsData(0L, 48f, 16f, 200f, 20f, distance, duration);
    }

    @Test
    public void aPointPastSeveralSplitDistancesEndsOneLongSplitAndTheNextEndsAtTheFollowingMark() {
        SplitTableViewModel splits = new SplitTableViewModel(false, DradatroViewModel.getInstance().getSettingsViewModel());
        SplitCalculator.addGpsData(splits, point(900f, 100000L));
        SplitCalculator.addGpsData(splits, point(2500f, 400000L));
        SplitCalculator.addGpsData(splits, point(2990f, 500000L));
        SplitCalculator.addGpsData(splits, point(3010f, 510000L));

        assertEquals(2, splits.Items.size());
        assertEquals(2500f, splits.Items.get(0).getDistance(), 0f);
        assertEquals(510f, splits.Items.get(1).getDistance(), 0f);
        assertEquals(110000L, splits.Items.get(1).getDuration());
    }

    @Test
    public void aNewSessionEmptiesTheRunningTableButARecoveredOneKeepsIt() {
        SplitTableViewModel splits = DradatroViewModel.getInstance().getCurrentSessionViewModel().splitTableViewModel;
        EventManager.getInstance().fire(new StartSessionEvent());
        SplitCalculator.addGpsData(splits, point(1000f, 200000L));
        StartSessionEvent recovered = new StartSessionEvent();
        recovered.setRecovered(true);

        EventManager.getInstance().fire(recovered);
        assertEquals(1, splits.Items.size());
        EventManager.getInstance().fire(new StartSessionEvent());
        assertEquals(0, splits.Items.size());
    }
}
