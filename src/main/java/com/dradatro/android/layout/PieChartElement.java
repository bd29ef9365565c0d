package com.dradatro.android.layout;

/**
 * One slice of a {@link PieChartView}: its colour and its value.
 */
public class PieChartElement {

    public final int color;
    public float value;

    public PieChartElement(int color, float value) {
        this.color = color;
        this.value = value;
    }
}
