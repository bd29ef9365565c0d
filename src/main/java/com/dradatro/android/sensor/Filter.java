package com.dradatro.android.sensor;

/**
 * Smooths or drops sensor values; applyFilter returns null for a value that is dismissed.
 */
public interface Filter<T>
{
    T applyFilter(T data);

    void configureFilter(int mode);

    void resetFilter(boolean keepLastTimestamp, boolean flag);
}
