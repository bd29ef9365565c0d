package com.dradatro.android.data;

import java.util.List;

/**
 * A training-plan workout with its intervals, as stored in the training plan tables.
 */
public class Workout {
    /** Row id in the workout table; zero or below while the workout is not stored yet. */
    public int id;
    public String name;
    public int overallDurationInSeconds;
    public List<WorkoutInterval> intervals;
}
