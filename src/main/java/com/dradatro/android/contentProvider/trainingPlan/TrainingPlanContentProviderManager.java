/*
 * Reads and writes workouts and their intervals through the app's content resolver. Cursor rows
 * become Workout and WorkoutInterval objects, and objects go back out as ContentValues. Each
 * public read or write wraps its work in a ContentProviderManagerOperation, hands it to the
 * inherited executeOperation, and returns whatever the operation passed to setResult. A workout is
 * loaded together with its intervals through a second query keyed on workout_id, and saving
 * replaces every interval of the workout. Transactions are signalled by querying the provider's
 * transaction URI with a command word, so the writes must sit between a begin and a commit or
 * rollback.
 */
package com.dradatro.android.contentProvider.trainingPlan;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.contentProvider.CursorHelper;
import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.data.Workout;
import com.dradatro.android.data.WorkoutInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One shared instance serves all callers, so the only state it keeps is the context.
 */
public class TrainingPlanContentProviderManager extends BaseContentProviderManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TrainingPlanContentProviderManager instance;

    /**
     * The application context, not the caller's, so the static instance is not tied to the
     * lifetime of one screen.
     */
    Context context;

    /**
     * Only the first call's context is used, and later arguments are ignored. Callers may pass any
     * context, because only its application context is kept.
     */
    public static TrainingPlanContentProviderManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrainingPlanContentProviderManager(context.getApplicationContext());
        }
        return instance;
    }

    private TrainingPlanContentProviderManager(Context context) {
        this.context = context;
    }

    /**
     * Maps the row the cursor currently points at and does not move the cursor. The cursor must be
     * on a row and carry every column read here. Flags are stored as integers, and only 1 means
     * true: isDefault 1 gives true, while 0 or 2 give false. accomplishedAt is always a fresh
     * Calendar, so a loaded workout never has it null.
     */
    private static Workout workoutFromCursor(Cursor cursor) {
        Workout workout = new Workout();
        workout.id = cursor.getInt(cursor.getColumnIndex("_ID"));
        workout.accomplishedAt = Calendar.getInstance();
        workout.accomplishedAt.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("accomplishedAt")));
        workout.calories = cursor.getInt(cursor.getColumnIndex("kCal"));
        workout.cooldownLengthInSeconds = cursor.getInt(cursor.getColumnIndex("cooldownLengthInSeconds"));
        workout.description = cursor.getString(cursor.getColumnIndex("description"));
        workout.distance = cursor.getInt(cursor.getColumnIndex("distance"));
        workout.globalSessionId = cursor.getInt(cursor.getColumnIndex("globalSessionId"));
        workout.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
        workout.measurementSystem = cursor.getInt(cursor.getColumnIndex("measurementSystem"));
        workout.name = cursor.getString(cursor.getColumnIndex("name"));
        workout.overallDurationInSeconds = cursor.getInt(cursor.getColumnIndex("overallDurationInSeconds"));
        workout.repeatCount = cursor.getInt(cursor.getColumnIndex("repeatCount"));
        workout.sportTypeId = cursor.getInt(cursor.getColumnIndex("sportTypeId"));
        workout.time = cursor.getInt(cursor.getColumnIndex("time"));
        workout.trainingDayReferenceId = cursor.getInt(cursor.getColumnIndex("trainingDayReferenceId"));
        workout.trainingPlanReferenceId = cursor.getInt(cursor.getColumnIndex("trainingPlanReferenceId"));
        workout.warmupLengthInSeconds = cursor.getInt(cursor.getColumnIndex("warmupLengthInSeconds"));
        workout.withCoolDown = cursor.getInt(cursor.getColumnIndex("withCoolDown")) == 1;
        workout.withWarmUp = cursor.getInt(cursor.getColumnIndex("withWarmUp")) == 1;
        workout.workoutGlobalId = cursor.getInt(cursor.getColumnIndex("workoutGlobalId"));
        workout.workoutReferenceId = cursor.getInt(cursor.getColumnIndex("workoutReferenceId"));
        workout.workoutType = cursor.getInt(cursor.getColumnIndex("workout_type"));

        return workout;
    }
    /**
     * Looks up one workout by _ID and attaches its intervals from getWorkoutIntervals. Returns
     * null when no row matches or any exception is thrown, so callers must check for null.
     */
    public final Workout getWorkout(final int id) {
        ContentProviderManagerOperation<Workout> operation = new ContentProviderManagerOperation<Workout>() {
            @Override
            public final void execute() {
                try {
                    // Retrieve cursor with workout data
                    Cursor cursor = context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, null, "_ID=?", new String[] { String.valueOf(id) }, null);
                    // On a freshly returned cursor, moveToNext lands on the first row. Only that
                    // first match is mapped, even if more rows share the id.
                    if (cursor != null && cursor.moveToNext()) {
                        Workout workout = workoutFromCursor(cursor);
                        // Closed before the intervals query runs, so only one cursor of this
                        // method is open at a time.
                        CursorHelper.closeCursor(cursor);

                        if (workout != null) {
                            // Getting workout intervals
                            List<WorkoutInterval> intervals = getWorkoutIntervals(workout.id);
                            workout.intervals = intervals;
                        }
                        setResult(workout);
                        return;
                    }
                    // Reached only when the cursor is non-null but empty.
                    if (cursor != null) {
                        CursorHelper.closeCursor(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shared end for the empty-result and exception paths.
                setResult(null);
            }
        };
        executeOperation(operation);
        return operation.getResult();
    }
    /**
     * The caller keeps ownership of the cursor, and it is not closed here. Rows are read from the
     * cursor's current position onward, so a cursor positioned before the first row yields all
     * rows. Each workout triggers its own intervals query, so n rows cost n extra queries. A null
     * cursor gives an empty list.
     */
    public final List<Workout> workoutsFromCursor(Cursor cursor) {
        List<Workout> workouts = new ArrayList<Workout>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Workout workout = workoutFromCursor(cursor);
                List<WorkoutInterval> intervals = getWorkoutIntervals(workout.id);
                workout.intervals = intervals;
                workouts.add(workout);
            }
        }
        return workouts;
    }
    /**
     * Same contract as workoutFromCursor. The cursor must include every column read here, which
     * the intervals query ensures by requesting the interval table's PROJECTION.
     */
    private static WorkoutInterval intervalFromCursor(Cursor cursor) {
        WorkoutInterval workoutInterval = new WorkoutInterval();
        workoutInterval.id = cursor.getInt(cursor.getColumnIndex("_ID"));
        workoutInterval.base = cursor.getInt(cursor.getColumnIndex("base"));
        workoutInterval.groupNumber = cursor.getInt(cursor.getColumnIndex("groupNumber"));
        workoutInterval.groupRepeatCount = cursor.getInt(cursor.getColumnIndex("groupRepeatCount"));
        workoutInterval.intensity = cursor.getInt(cursor.getColumnIndex("intensity"));
        workoutInterval.secondaryValue = cursor.getInt(cursor.getColumnIndex("secondaryValue"));
        workoutInterval.sortOrder = cursor.getInt(cursor.getColumnIndex("sortOrder"));
        workoutInterval.trainingPlanReferenceId = cursor.getInt(cursor.getColumnIndex("trainingPlanReferenceId"));
        workoutInterval.value = cursor.getInt(cursor.getColumnIndex("value"));
        workoutInterval.workoutId = cursor.getInt(cursor.getColumnIndex("workout_id"));
        workoutInterval.workoutIntervalGlobalId = cursor.getInt(cursor.getColumnIndex("workoutIntervalGlobalId"));
        return workoutInterval;
    }
    /**
     * Returns every interval whose workout_id matches, in the provider's default order, because no
     * sort order is passed. Never returns null. With no rows, a null cursor or a failure the list
     * is empty, or partial if a failure happens midway through the loop.
     */
    public final List<WorkoutInterval> getWorkoutIntervals(final int workoutId) {
        ContentProviderManagerOperation<List<WorkoutInterval>> operation = new ContentProviderManagerOperation<List<WorkoutInterval>>() {
            @Override
            public final void execute() {
                ArrayList<WorkoutInterval> intervals = new ArrayList<WorkoutInterval>();
                Cursor cursor;

                try {
                    // Retrieve cursor for workout intervals
                    cursor = context.getContentResolver().query(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL, TrainingPlanFacade.TrainingPlanWorkoutIntervalTable.PROJECTION, "workout_id=?", new String[] { String.valueOf(workoutId) }, null);
                    
                    // A null cursor is skipped without error and leaves the list empty.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Create workout interval object from cursor
                            intervals.add(intervalFromCursor(cursor));
                        }
                        CursorHelper.closeCursor(cursor);
                    }
                } catch (Exception e) {
                    // Failures are only logged. The caller cannot tell an error from a workout
                    // that has no intervals.
                    Log.d("TrainingPlanContentProvider", "Failed to retrieve intervals", e);
                }
                // Set outside the try block, so whatever was collected before an exception is
                // still returned.
                setResult(intervals);
            }
        };
        executeOperation(operation);
        return operation.getResult();
    }



	/**
	 * Upserts the workout row, then replaces its intervals, and returns true on success or false
	 * when the transactional part throws. It mutates its argument: workout.id gets the new row id
	 * on insert, and each interval's workoutId is set to the workout's id. workout.intervals must
	 * not be null, because the loop over it would otherwise throw and take the rollback path.
	 */
	public final boolean saveWorkout(final Workout workout) {
		ContentProviderManagerOperation<Boolean> localContentProviderManagerOperation = new ContentProviderManagerOperation<Boolean>() {
            @Override
            public final void execute() {
            	ContentValues contentValues = new ContentValues();
                // Left out when null. On update the stored value then stays unchanged, and on
                // insert the column gets whatever default the provider applies.
                if (workout.accomplishedAt != null) { contentValues.put("accomplishedAt", workout.accomplishedAt.getTimeInMillis()); }
                contentValues.put("kCal", workout.calories);
                contentValues.put("cooldownLengthInSeconds", workout.cooldownLengthInSeconds);
                contentValues.put("description", workout.description);
                contentValues.put("distance", workout.distance);
                contentValues.put("globalSessionId", workout.globalSessionId);
                // The flags are put as Booleans. workoutFromCursor reads them back as integers and
                // treats 1 as true.
                contentValues.put("isDefault", workout.isDefault);
                contentValues.put("measurementSystem", workout.measurementSystem);
                contentValues.put("name", workout.name);
                contentValues.put("overallDurationInSeconds", workout.overallDurationInSeconds);
                contentValues.put("repeatCount", workout.repeatCount);
                contentValues.put("sportTypeId", workout.sportTypeId);
                contentValues.put("time", workout.time);
                contentValues.put("trainingDayReferenceId", workout.trainingDayReferenceId);
                contentValues.put("trainingPlanReferenceId", workout.trainingPlanReferenceId);
                contentValues.put("warmupLengthInSeconds", workout.warmupLengthInSeconds);
                contentValues.put("withCoolDown", workout.withCoolDown);
                contentValues.put("withWarmUp", workout.withWarmUp);
                contentValues.put("workoutGlobalId", workout.workoutGlobalId);
                contentValues.put("workoutReferenceId", workout.workoutReferenceId);
                contentValues.put("workout_type", workout.workoutType);
                
            	// Update the workout
            	int countaffectedrows = 0;
                // Ids of 0 or below count as unsaved, so no update is tried and the count stays 0.
                // For example, id 0 goes straight to insert. Id 7 with no stored row updates 0
                // rows and is then inserted under a new id.
                if (workout.id > 0) {
                	countaffectedrows = context.getContentResolver().update(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, contentValues, "_ID=?", new String[] { String.valueOf(workout.id)});
                }
            	
                try {
                	TrainingPlanContentProviderManager.this.beginTransaction();
                	
                	// Insert runs both for new workouts and for positive ids that matched no row.
                	if (countaffectedrows == 0) {
	                    // write workout
	                    Uri uri = context.getContentResolver().insert(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, contentValues);
	                    
	                    // Update workout id
	                    workout.id = (int)ContentUris.parseId(uri);
                	}
                    
                    // Delete intervals!
                    context.getContentResolver().delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id=?", new String[] { String.valueOf(workout.id) });  // delete prevIntervals in db;
                    
                    // Re-Insert!
                    for (WorkoutInterval interval : workout.intervals) {
                    	// Set workout id
                    	interval.workoutId = workout.id;
                    	
                    	// _ID is not put, so the provider assigns fresh interval ids. The interval
                    	// objects keep their old id values.
                    	ContentValues values = new ContentValues();
                        values.put("base", interval.base);
                        values.put("groupNumber", interval.groupNumber);
                        values.put("groupRepeatCount", interval.groupRepeatCount);
                        values.put("intensity", interval.intensity);
                        values.put("secondaryValue", interval.secondaryValue);
                        values.put("sortOrder", interval.sortOrder);
                        values.put("trainingPlanReferenceId", interval.trainingPlanReferenceId);
                        values.put("value", interval.value);
                        values.put("workout_id", interval.workoutId);
                        values.put("workoutIntervalGlobalId", interval.workoutIntervalGlobalId);
                        
                    	// Inserted one by one inside the transaction, so a failure partway through
                    	// is rolled back together with the interval deletion.
                    	context.getContentResolver().insert(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL, values);
                    }
                    
                    // notifyChange
                    context.getContentResolver().notifyChange(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, null);
                    
                    // Commit comes after the change notification, so observers may be told of the
                    // change before it is committed.
                    TrainingPlanContentProviderManager.this.commitTransaction();
                    setResult(true);
                } catch (Exception e) {
                   // Any exception in the block lands here, including a null intervals list or a
                   // failed insert.
                   TrainingPlanContentProviderManager.this.rollbackTransaction();
                   setResult(false);
                }
            }
        };
        executeOperation(localContentProviderManagerOperation);
        return localContentProviderManagerOperation.getResult();
	}

	/**
	 * Deletes the workout and its intervals in one transaction, removing the intervals first and
	 * the workout row second. An unknown id deletes nothing. Failures are rolled back and
	 * swallowed, and nothing is reported to the caller.
	 */
	public final void deleteWorkout(final int workoutId) {
		executeOperation(new ContentProviderManagerOperation<Void>() {
			
			@Override
			public final void execute() {
				ContentResolver contentResolver = context.getContentResolver();
				
				try {
	                TrainingPlanContentProviderManager.this.beginTransaction();
	                // Delete intervals
	                contentResolver.delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT_INTERVAL, "workout_id=?", new String[] { String.valueOf(workoutId) }); 

	                // Delete workout
	                contentResolver.delete(TrainingPlanFacade.CONTENT_URI_TRAINING_PLAN_WORKOUT, "_ID=?", new String[] { String.valueOf(workoutId) }); 

	                TrainingPlanContentProviderManager.this.commitTransaction();
	            } catch (Exception e) {
	                TrainingPlanContentProviderManager.this.rollbackTransaction();
	            }
			}
		});
	}
    /**
     * The command is carried as the single selection argument of a query on the transaction URI,
     * and the returned cursor is ignored. The provider decides what the command does.
     */
    @Override
    protected final void beginTransaction() {
        this.context.getContentResolver().query(DradatroContentProvider.TRANSACTION_URI, null, null, new String[] { "beginTransaction" }, null);
        return;
    }
    /**
     * Same mechanism as beginTransaction, sending the commit command word instead.
     */
    @Override
    protected final void commitTransaction() {
        this.context.getContentResolver().query(DradatroContentProvider.TRANSACTION_URI, null, null, new String[] { "commitTransaction" }, null);
        return;
    }
    /**
     * Same mechanism as beginTransaction, sending the rollback command word instead.
     */
    @Override
    protected final void rollbackTransaction() {
        this.context.getContentResolver().query(DradatroContentProvider.TRANSACTION_URI, null, null, new String[] { "rollbackTransaction" }, null);
        return;
    }
}
