package com.dradatro.android.data;

/**
 * One interval of a training-plan workout, as stored in the workout interval table.
 */
public class WorkoutInterval {
    public int intensity;
    /** Position of the interval within its workout; rows are not read back in this order. */
    public int sortOrder;

    /** Row id in the interval table. */
    public int id;
    public int base;
    public int groupNumber;
    public int groupRepeatCount;
    public int secondaryValue;
    public int trainingPlanReferenceId;
    public int value;
    /** Row id of the workout the interval belongs to. */
    public int workoutId;
    public int workoutIntervalGlobalId;
}
