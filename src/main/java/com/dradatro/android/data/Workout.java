package com.dradatro.android.data;

import java.util.Calendar;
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

    public Calendar accomplishedAt;
    public int calories;
    public int cooldownLengthInSeconds;
    public String description;
    public int distance;
    public int globalSessionId;
    public boolean isDefault;
    public int measurementSystem;
    public int repeatCount;
    public int sportTypeId;
    public int time;
    public int trainingDayReferenceId;
    public int trainingPlanReferenceId;
    public int warmupLengthInSeconds;
    public boolean withCoolDown;
    public boolean withWarmUp;
    public int workoutGlobalId;
    public int workoutReferenceId;
    public int workoutType;
}
