package com.dradatro.android.util;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GpsCoordinate;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import java.util.List;

/**
 * Cuts a session into splits of the table's split distance, from its GPS points as they come in.
 */
public class SplitCalculator {

    private SplitCalculator() {
    }

    /**
     * Takes the session's next GPS point (its distance and time reached so far). The first point
     * at or past the next whole split distance ends a split there. A point that jumps past
     * several split distances ends one longer split, and the next split ends at the following
     * whole split distance.
     */
    public static void addGpsData(SplitTableViewModel viewModel, SessionGpsData gpsData) {
        addGpsData(viewModel, gpsData, viewModel.getSplitDistance());
    }

    private static SplitItem addGpsData(SplitTableViewModel viewModel, SessionGpsData gpsData, int splitDistance) {
        float lastDistance = 0f;
        long lastDuration = 0L;
        int size = viewModel.Items.size();
        if (size > 0) {
            SplitItem last = viewModel.Items.get(size - 1);
            lastDistance = last.getOverallDistance();
            lastDuration = last.getOverallDuration();
        }
        float nextSplit = ((int) (lastDistance / splitDistance) + 1) * (float) splitDistance;
        if (gpsData.getDistance() < nextSplit) {
            return null;
        }
        SplitItem item = new SplitItem(gpsData.getDistance() - lastDistance,
                gpsData.getDuration() - lastDuration, gpsData.getDistance(), gpsData.getDuration());
        item.setReferenceLocation(new GpsCoordinate(gpsData.getLongitude(), gpsData.getLatitude(), gpsData.getAltitude()));
        item.setElevation(gpsData.getAltitude());
        viewModel.addSplit(item);
        return item;
    }

    /**
     * Cuts a stored session into splits of splitDistance metres, by the same rule. Each split
     * ends at its GPS point, at the altitude of the altitude trace there (else of the GPS point),
     * with the average of the heart rates recorded during it.
     */
    public static void calculateSplits(SplitTableViewModel viewModel, List<SessionGpsData> gpsTrace, int splitDistance,
                                       List<AltitudeData> altitudeTrace, List<HeartRateDataNew> heartRateTrace,
                                       HeartRateZoneStatistics heartRateZoneStatistics, int sportType) {
        long splitStart = 0L;
        for (SessionGpsData gpsData : gpsTrace) {
            SplitItem item = addGpsData(viewModel, gpsData, splitDistance);
            if (item == null) {
                continue;
            }
            if (altitudeTrace != null) {
                for (AltitudeData altitude : altitudeTrace) {
                    if (altitude.getDuration() <= item.getOverallDuration()) {
                        item.setElevation(altitude.getAltitude());
                    }
                }
            }
            if (heartRateTrace != null) {
                int sum = 0;
                int count = 0;
                for (HeartRateDataNew heartRate : heartRateTrace) {
                    if (heartRate.getDuration() > splitStart && heartRate.getDuration() <= item.getOverallDuration() && heartRate.getHeartRate() > 0) {
                        sum += heartRate.getHeartRate();
                        count++;
                    }
                }
                item.setHeartRate(count == 0 ? 0 : sum / count);
            }
            splitStart = item.getOverallDuration();
        }
    }
}
