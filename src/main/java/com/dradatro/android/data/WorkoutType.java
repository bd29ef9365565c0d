package com.dradatro.android.data;

import android.content.Context;

import com.dradatro.android.roadbike.pro.R;

/**
 * The kind of workout a session is, as stored by code with the session.
 */
public class WorkoutType {

    public enum Type {
        BasicWorkout(0), Route(1), StoryRun(2), Indoor(3);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The type of a stored code; an unknown code is a basic workout.
         */
        public static Type getType(int code) {
            for (Type type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return BasicWorkout;
        }
    }

    public enum SubType {
        None(0), LifeFitness(1);

        private final int code;

        SubType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The subtype of a stored code; an unknown code is none.
         */
        public static SubType getSubType(int code) {
            for (SubType subType : values()) {
                if (subType.code == code) {
                    return subType;
                }
            }
            return None;
        }
    }

    private Type workoutType = Type.BasicWorkout;
    private SubType subType = SubType.None;

    public Type getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(Type workoutType) {
        this.workoutType = workoutType;
    }

    public SubType getSubType() {
        return subType;
    }

    public void setSubType(SubType subType) {
        this.subType = subType;
    }

    /**
     * The workout's name as the session screens show it.
     */
    public String getWorkoutString(Context context) {
        switch (workoutType) {
            case Route:
                return context.getString(R.string.workout_route);
            case StoryRun:
                return context.getString(R.string.workout_story_run);
            case Indoor:
                return context.getString(R.string.workout_indoor);
            default:
                return context.getString(R.string.workout_basic);
        }
    }
}
