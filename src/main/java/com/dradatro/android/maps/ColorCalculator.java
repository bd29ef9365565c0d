package com.dradatro.android.maps;

/**
 * Colours a trace by a value of its items.
 */
public interface ColorCalculator<T> {

    /**
     * One colour for each point of the trace, in order.
     */
    int[] getColors();
}
