package com.dradatro.android.events.ui;

/**
 * How a session's trace is coloured: the colour mode (0 standard, 1 speed, 2 pace, 3 elevation,
 * 4 slope, 5 heart rate, 6 heart-rate zone), the legend's label and end values, the gradient mode
 * (0 smooth, 1 in steps) and the values the colours run between.
 */
public class MapTrackColorChangedEvent {

    private final int trackColorMode;
    private final String label;
    private final String valueFrom;
    private final String valueTo;
    private final int gradientMode;
    private final float minValue;
    private final float maxValue;

    public MapTrackColorChangedEvent(int trackColorMode, String label, String valueFrom, String valueTo, int gradientMode,
                                     float minValue, float maxValue) {
        this.trackColorMode = trackColorMode;
        this.label = label;
        this.valueFrom = valueFrom;
        this.valueTo = valueTo;
        this.gradientMode = gradientMode;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getTrackColorMode() {
        return trackColorMode;
    }

    public String getLabel() {
        return label;
    }

    public String getValueFrom() {
        return valueFrom;
    }

    public String getValueTo() {
        return valueTo;
    }

    public int getGradientMode() {
        return gradientMode;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }
}
