/*
 * Checks how SplitCalculator turns GPS points into rows of a SplitTableViewModel. The first test
 * feeds live points one at a time, and the second checks how the session's table reacts to
 * session-start events. The third splits a stored trace at a set distance and merges in altitude
 * and heart-rate samples. Each test builds its points and then asserts on the table's Items list.
 */
package com.dradatro.android.util;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplitCalculatorTest {

    /**
     * Only the last two arguments, distance and duration, vary between points, so the split
     * arithmetic depends on those two alone.
     */
    private static SessionGpsData point(float distance, long duration) {
        return new SessionGpsData(0L, 48f, 16f, 200f, 20f, distance, duration);
    }

    @Test
    public void aPointPastSeveralSplitDistancesEndsOneLongSplitAndTheNextEndsAtTheFollowingMark() {
        SplitTableViewModel splits = new SplitTableViewModel(false, DradatroViewModel.getInstance().getSettingsViewModel());
        // The first point, at 900 m, lies below the first split mark, so it closes no split.
        SplitCalculator.addGpsData(splits, point(900f, 100000L));
        SplitCalculator.addGpsData(splits, point(2500f, 400000L));
        SplitCalculator.addGpsData(splits, point(2990f, 500000L));
        SplitCalculator.addGpsData(splits, point(3010f, 510000L));

        // Trace: 2500 passes one or more marks, so a single split of 2500 m closes there. 2990
        // closes nothing, so the next mark lies above 2990. 3010 passes it and closes a split of
        // 3010 − 2500 = 510 m lasting 510000 − 400000 = 110000 ms.
        assertEquals(2, splits.Items.size());
        assertEquals(2500f, splits.Items.get(0).getDistance(), 0f);
        assertEquals(510f, splits.Items.get(1).getDistance(), 0f);
        assertEquals(110000L, splits.Items.get(1).getDuration());
    }

    @Test
    public void aNewSessionEmptiesTheRunningTableButARecoveredOneKeepsIt() {
        // Uses the current session's shared table rather than a new one, because the start events
        // are expected to act on that instance.
        SplitTableViewModel splits = DradatroViewModel.getInstance().getCurrentSessionViewModel().splitTableViewModel;
        // A first plain start empties anything earlier tests left, so the count below comes only
        // from the one split added next.
        EventManager.getInstance().fire(new StartSessionEvent());
        SplitCalculator.addGpsData(splits, point(1000f, 200000L));
        StartSessionEvent recovered = new StartSessionEvent();
        recovered.setRecovered(true);

        // A recovered start must leave the split in place, and a plain start afterwards must clear
        // it.
        EventManager.getInstance().fire(recovered);
        assertEquals(1, splits.Items.size());
        EventManager.getInstance().fire(new StartSessionEvent());
        assertEquals(0, splits.Items.size());
    }

    @Test
    public void splitsOfAStoredRideEndAtTheirPointWithItsAltitudeAndTheSplitsAverageHeartRate() {
        SplitTableViewModel splits = new SplitTableViewModel(false, DradatroViewModel.getInstance().getSettingsViewModel());
        List<SessionGpsData> trace = new ArrayList<SessionGpsData>();
        // Five points 60 m and 10 s apart (0 to 240 m, 0 to 40 s), with latitude growing by 0.001
        // at each.
        for (int i = 0; i <= 4; i++) {
            trace.add(new SessionGpsData(0L, 48f + i / 1000f, 16f, 200f, 20f, 60f * i, 10000L * i));
        }
        List<AltitudeData> altitudes = Arrays.asList(new AltitudeData(10000L, 210f), new AltitudeData(20000L, 220f), new AltitudeData(40000L, 240f));
        List<HeartRateDataNew> heartRates = Arrays.asList(new HeartRateDataNew(10000L, 100), new HeartRateDataNew(20000L, 120),
                new HeartRateDataNew(30000L, 0), new HeartRateDataNew(40000L, 150));

        // With a split distance of 100, the first split closes at the 120 m point (latitude
        // 48.002, 20 s). It takes the 220 altitude sampled at 20 s, and its heart rate is 110, the
        // mean of 100 and 120. The second split closes at 240 m (40 s) with altitude 240. Its
        // heart rate is 150 rather than 75, so the zero sample at 30 s is not averaged in.
        SplitCalculator.calculateSplits(splits, trace, 100, altitudes, heartRates, null, 3);

        assertEquals(2, splits.Items.size());
        assertEquals(120f, splits.Items.get(0).getOverallDistance(), 0f);
        assertEquals(48002000, splits.Items.get(0).getReferenceLocation().getLatitudeE6());
        assertEquals(220f, splits.Items.get(0).getElevation(), 0f);
        assertEquals(110, splits.Items.get(0).getHeartRate());
        assertEquals(240f, splits.Items.get(1).getElevation(), 0f);
        assertEquals(150, splits.Items.get(1).getHeartRate());
    }
}
