package com.dradatro.android.util;

import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.viewmodel.SplitTableViewModel;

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
        int splitDistance = viewModel.getSplitDistance();
        float lastDistance = 0f;
        long lastDuration = 0L;
        int size = viewModel.Items.size();
        if (size > 0) {
            SplitItem last = viewModel.Items.get(size - 1);
            lastDistance = last.getOverallDistance();
            lastDuration = last.getOverallDuration();
        }
        float nextSplit = ((int) (lastDistance / splitDistance) + 1) * (float) splitDistance;
        if (gpsData.getDistance() >= nextSplit) {
            viewModel.addSplit(new SplitItem(gpsData.getDistance() - lastDistance,
                    gpsData.getDuration() - lastDuration, gpsData.getDistance(), gpsData.getDuration()));
        }
    }
}
