package com.dradatro.android.data;

/**
 * One interval of a training-plan workout, as stored in the workout interval table.
 */
public class WorkoutInterval {
    public int intensity;
    /** Position of the interval within its workout; rows are not read back in this order. */
    public int sortOrder;
}
