/*
 * Computes heart rate zones for a stored ride through the zones fragment and checks the
 * percentages and pie slices, then checks on the view model alone how a resting heart rate moves
 * the zone limits. The host activity gives the fragment its session through SessionDetailProvider
 * from a static field the test sets first, and the fragment subclass supplies statistics with a
 * maximum of 200 bpm and a new view model.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.StoredRides;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.layout.PieChartView;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.SessionDetailProvider;
import com.dradatro.android.viewmodel.HeartRateZonesViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartRateZonesFragmentTest {

    public static class DetailActivity extends FragmentActivity implements SessionDetailProvider {
        /**
         * Static because Robolectric creates the activity itself; the test must set it before
         * buildActivity.
         */
        static HistoryViewModel.SessionDetailViewModel session;

        @Override
        public HistoryViewModel.SessionDetailViewModel getSessionDetailViewModel() {
            return session;
        }
    }

    /**
     * Overrides the fragment's two factory methods so the zone limits follow from a fixed maximum
     * of 200 bpm.
     */
    public static class ZonesFragment extends HeartRateZonesFragment {
        @Override
        protected HeartRateZoneStatistics createStatistics() {
            HeartRateZoneStatistics statistics = new HeartRateZoneStatistics();
            statistics.setMaxHr(200);
            return statistics;
        }

        @Override
        protected HeartRateZonesViewModel createViewModel() {
            return new HeartRateZonesViewModel();
        }
    }

    @Test
    public void showsTheZonePercentagesOfAStoredRideWithItsZoneLimits() throws Exception {
        ContentProviderManager manager = StoredRides.manager();
        // one sample every 10 s; limits at 100, 120, 140, 160, 180 and 200 bpm
        int id = StoredRides.record(manager, 1000000000L, 3, 11, 50f,
                new int[]{90, 100, 119, 120, 140, 160, 180, 199, 200, 150, 150});
        // The session is loaded through the manager and parked where the host activity will return
        // it.
        DetailActivity.session = manager.getSessionById(id, true, true);
        FragmentActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        ZonesFragment fragment = new ZonesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        HeartRateZonesViewModel zones = fragment.viewModel;
        // The six shares total 100 over ten 10 s spans, matching each sample counting until the
        // next: 100 and 119 give zone 1 20%, 120 gives 10%, 140 and the first 150 20%, 160 10%,
        // 180 and 199 20%, and 90 and 200 the other 20%.
        assertEquals(20, zones.zone1Percentage.get().intValue());
        assertEquals(10, zones.zone2Percentage.get().intValue());
        assertEquals(20, zones.zone3Percentage.get().intValue());
        assertEquals(10, zones.zone4Percentage.get().intValue());
        assertEquals(20, zones.zone5Percentage.get().intValue());
        assertEquals(20, zones.zoneOtherPercentage.get().intValue());
        PieChartView pie = (PieChartView) fragment.getView().findViewById(R.id.chartfragment_piechart);
        // Slices are shares of 360 degrees: 20% gives 72, 10% gives 36, and slice 5 is the other
        // share.
        assertEquals(72f, pie.getSweepAngle(0), 0.01f);
        assertEquals(36f, pie.getSweepAngle(1), 0.01f);
        assertEquals(72f, pie.getSweepAngle(5), 0.01f);
    }

    @Test
    public void theRestingHeartRateRaisesTheZoneLimits() {
        HeartRateZoneStatistics statistics = new HeartRateZoneStatistics();
        statistics.setMaxHr(180);
        statistics.setRestHr(60);
        HeartRateZonesViewModel zones = new HeartRateZonesViewModel();
        zones.update(statistics, new HistoryViewModel.SessionDetailViewModel());
        // A session with no heart rate trace assigned leaves the limits unset.
        assertEquals(null, zones.level1.get());

        HistoryViewModel.SessionDetailViewModel session = new HistoryViewModel.SessionDetailViewModel();
        session.heartRateTrace = new java.util.ArrayList<com.dradatro.android.sensor.heartrate.data.HeartRateDataNew>();
        zones.update(statistics, session);
        // An empty trace is enough to set the limits: with max 180 and rest 60 the range is 120,
        // so 120 = 60 + 0.5 × 120 and 168 = 60 + 0.9 × 120, while level 6 is the maximum itself.
        assertEquals(120, zones.level1.get().intValue());
        assertEquals(168, zones.level5.get().intValue());
        assertEquals(180, zones.level6.get().intValue());
        // No samples, so every zone share comes out 0.
        assertEquals(0, zones.zone1Percentage.get().intValue());
    }
}
