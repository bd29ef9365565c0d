package com.dradatro.android.viewmodel;

import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import gueei.binding.Observable;

import java.util.List;

/**
 * The heart-rate zones of a session: the zone limits and the share of the time spent in each.
 */
public class HeartRateZonesViewModel {

    /**
     * The lower limits (bpm) of zones 1 to 5 and the upper limit of zone 5: 50, 60, 70, 80, 90 and
     * 100 % of the heart-rate reserve (maximum less resting heart rate) above the resting heart
     * rate; with no resting heart rate, of the maximum heart rate.
     */
    public final Observable<Integer> level1 = new Observable<Integer>(Integer.class);
    public final Observable<Integer> level2 = new Observable<Integer>(Integer.class);
    public final Observable<Integer> level3 = new Observable<Integer>(Integer.class);
    public final Observable<Integer> level4 = new Observable<Integer>(Integer.class);
    public final Observable<Integer> level5 = new Observable<Integer>(Integer.class);
    public final Observable<Integer> level6 = new Observable<Integer>(Integer.class);

    /**
     * Time (ms) spent in zone 1; null until a session was computed.
     */
    public final Observable<Long> zone1Time = new Observable<Long>(Long.class);

    /**
     * Rounded percentages of the session's time in zones 1 to 5, and below zone 1 or above zone 5.
     */
    public final Observable<Integer> zone1Percentage = new Observable<Integer>(Integer.class);
    public final Observable<Integer> zone2Percentage = new Observable<Integer>(Integer.class);
    public final Observable<Integer> zone3Percentage = new Observable<Integer>(Integer.class);
    public final Observable<Integer> zone4Percentage = new Observable<Integer>(Integer.class);
    public final Observable<Integer> zone5Percentage = new Observable<Integer>(Integer.class);
    public final Observable<Integer> zoneOtherPercentage = new Observable<Integer>(Integer.class);

    /**
     * Computes the zones of the session's heart-rate trace. Each sample counts from its own time to
     * the next sample's, in the zone of its heart rate. Without statistics or a trace nothing
     * changes.
     */
    public void update(HeartRateZoneStatistics statistics, HistoryViewModel.SessionDetailViewModel session) {
        if (statistics == null || session == null || session.heartRateTrace == null) {
            return;
        }
        Observable<Integer>[] levels = levels();
        int restHr = statistics.getRestHr();
        int reserve = statistics.getMaxHr() - restHr;
        for (int i = 0; i < levels.length; i++) {
            levels[i].set(restHr + reserve * (50 + 10 * i) / 100);
        }

        // zones 1 to 5 at 0 to 4, other at 5
        long[] times = new long[6];
        long total = 0;
        List<HeartRateDataNew> trace = session.heartRateTrace;
        for (int i = 0; i + 1 < trace.size(); i++) {
            long time = trace.get(i + 1).getDuration() - trace.get(i).getDuration();
            times[zoneOf(trace.get(i).getHeartRate())] += time;
            total += time;
        }

        Observable<Integer>[] percentages = percentages();
        for (int i = 0; i < percentages.length; i++) {
            percentages[i].set(total == 0 ? 0 : Math.round(100f * times[i] / total));
        }
        zone1Time.set(times[0]);
    }

    private int zoneOf(int heartRate) {
        Observable<Integer>[] levels = levels();
        if (heartRate < levels[0].get() || heartRate >= levels[5].get()) {
            return 5;
        }
        int zone = 0;
        while (zone < 4 && heartRate >= levels[zone + 1].get()) {
            zone++;
        }
        return zone;
    }

    @SuppressWarnings("unchecked")
    private Observable<Integer>[] levels() {
        return new Observable[]{level1, level2, level3, level4, level5, level6};
    }

    @SuppressWarnings("unchecked")
    private Observable<Integer>[] percentages() {
        return new Observable[]{zone1Percentage, zone2Percentage, zone3Percentage, zone4Percentage, zone5Percentage, zoneOtherPercentage};
    }
}
