package com.dradatro.android.maps;

import android.content.Context;

import com.dradatro.android.data.SplitItem;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;

import java.util.List;

/**
 * Colours a session's trace by its splits: each split's value of the event's colour mode, from
 * green at the event's lowest value over yellow to red at its highest (in five steps with gradient
 * mode 1). The trace's points are spread evenly over the splits.
 */
public class DradatroColorCalculator implements ColorCalculator<SplitItem> {

    private static final int LOW = 0xFF43A047;
    private static final int MIDDLE = 0xFFFDD835;
    private static final int HIGH = 0xFFE53935;

    private final List<SplitItem> items;
    private final MapTrackColorChangedEvent event;
    private final int gpsCount;

    public DradatroColorCalculator(Context context, List<SplitItem> items, MapTrackColorChangedEvent event, int gpsCount) {
        this.items = items;
        this.event = event;
        this.gpsCount = gpsCount;
    }

    /**
     * The value a split is coloured by: speed (km/h), pace (ms per km), elevation (m), slope (%),
     * or heart rate (bpm, also for the heart-rate zones).
     */
    public static float getValue(List<SplitItem> items, int index, int colorMode) {
        SplitItem item = items.get(index);
        switch (colorMode) {
            case 1:
                return item.getAverageSpeed();
            case 2:
                return item.getDistance() <= 0 ? 0f : item.getDuration() / item.getDistance() * 1000f;
            case 3:
                return item.getElevation();
            case 4:
                float previous = index == 0 ? item.getElevation() : items.get(index - 1).getElevation();
                return item.getDistance() <= 0 ? 0f : (item.getElevation() - previous) / item.getDistance() * 100f;
            default:
                return item.getHeartRate();
        }
    }

    @Override
    public int[] getColors() {
        int[] colors = new int[gpsCount];
        if (items.isEmpty()) {
            return colors;
        }
        float range = event.getMaxValue() - event.getMinValue();
        for (int i = 0; i < gpsCount; i++) {
            int split = Math.min(items.size() - 1, (int) ((long) i * items.size() / gpsCount));
            float fraction = range <= 0 ? 0f : (getValue(items, split, event.getTrackColorMode()) - event.getMinValue()) / range;
            fraction = Math.max(0f, Math.min(1f, fraction));
            if (event.getGradientMode() == 1) {
                fraction = Math.min(4, (int) (fraction * 5)) / 4f;
            }
            colors[i] = fraction < 0.5f ? blend(LOW, MIDDLE, fraction * 2) : blend(MIDDLE, HIGH, fraction * 2 - 1);
        }
        return colors;
    }

    private static int blend(int from, int to, float fraction) {
        int color = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            color |= Math.round(a + (b - a) * fraction) << shift;
        }
        return color;
    }
}
