/*
 * Defines the content provider's training-plan tables: the workout table and its interval table.
 * Each nested class holds a table name and its CREATE statement. The outer class builds a content
 * URI for each table from the provider's base URI. getCreateStatements returns both statements,
 * workout table first. The CREATE strings are package-private, so code outside this package
 * reaches them only through getCreateStatements.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.net.Uri;

import com.dradatro.android.contentProvider.DradatroContentProvider;

/**
 * The training-plan tables of the app's content provider: a workout table and its interval table.
 * Both name their row id column "_ID", as the training-plan manager reads it.
 */
public final class TrainingPlanFacade {

    /**
     * Each URI is the provider's base URI with the table name appended as one path segment, so a
     * URI follows its table's TABLE_NAME.
     */
    public static final Uri CONTENT_URI_TRAINING_PLAN_WORKOUT = Uri.withAppendedPath(DradatroContentProvider.BASE_URI, TrainingPlanWorkoutTable.TABLE_NAME);
    public static final Uri CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL = Uri.withAppendedPath(DradatroContentProvider.BASE_URI, TrainingPlanWorkoutIntervalTable.TABLE_NAME);

    private TrainingPlanFacade() {
    }

    public static final class TrainingPlanWorkoutTable {
        public static final String TABLE_NAME = "trainingPlanWorkout";

        /**
         * This statement fixes the workout table's columns; any column a query names must appear
         * in this list.
         */
        static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "accomplishedAt INTEGER, kCal INTEGER, cooldownLengthInSeconds INTEGER, description TEXT, "
                + "distance INTEGER, globalSessionId INTEGER, isDefault INTEGER, measurementSystem INTEGER, "
                + "name TEXT, overallDurationInSeconds INTEGER, repeatCount INTEGER, sportTypeId INTEGER, "
                + "time INTEGER, trainingDayReferenceId INTEGER, trainingPlanReferenceId INTEGER, "
                + "warmupLengthInSeconds INTEGER, withCoolDown INTEGER, withWarmUp INTEGER, "
                + "workoutGlobalId INTEGER, workoutReferenceId INTEGER, workout_type INTEGER)";

        private TrainingPlanWorkoutTable() {
        }
    }

    public static final class TrainingPlanWorkoutIntervalTable {
        public static final String TABLE_NAME = "trainingPlanWorkoutInterval";

        /**
         * PROJECTION lists the same eleven columns as the CREATE statement below, in the same
         * order, so adding a column means changing both.
         */
        public static final String[] PROJECTION = {"_ID", "base", "groupNumber", "groupRepeatCount", "intensity",
                "secondaryValue", "sortOrder", "trainingPlanReferenceId", "value", "workout_id", "workoutIntervalGlobalId"};

        /**
         * workout_id is a plain INTEGER with no foreign-key clause, so the database does not check
         * it against the workout table.
         */
        static final String CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "base INTEGER, groupNumber INTEGER, groupRepeatCount INTEGER, intensity INTEGER, "
                + "secondaryValue INTEGER, sortOrder INTEGER, trainingPlanReferenceId INTEGER, value INTEGER, "
                + "workout_id INTEGER, workoutIntervalGlobalId INTEGER)";

        private TrainingPlanWorkoutIntervalTable() {
        }
    }

    /**
     * The statements that create the training-plan tables.
     */
    public static String[] getCreateStatements() {
        // A new array is built on each call, but its two strings are the shared constants.
        return new String[]{TrainingPlanWorkoutTable.CREATE, TrainingPlanWorkoutIntervalTable.CREATE};
    }
}
