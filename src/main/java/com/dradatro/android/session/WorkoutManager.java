package com.dradatro.android.session;

import com.dradatro.android.common.util.log.Logger;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * Follows the workout of the running session: its type, taken at the start, and the session time
 * it has reached. Pausing the session pauses the workout; its time then stays where it was.
 */
public class WorkoutManager
{
	private static final String TAG = "WorkoutManager";

	private static volatile boolean paused;

	private WorkoutType.Type workoutType;

	private long workoutTime;

	public static void pauseWorkout()
	{
		paused = true;
	}

	public static void resumeWorkout()
	{
		paused = false;
	}

	public void onSessionStarted(SessionStartedEvent event)
	{
		paused = false;
		workoutTime = 0L;
		workoutType = DradatroViewModel.getInstance().getCurrentSessionViewModel().workoutType.get();
		Logger.info(TAG, "workout started: " + workoutType);
	}

	public void onSessionTimeChanged(SessionTimeEvent event)
	{
		if (!paused)
		{
			workoutTime = event.getDuration();
		}
	}

	public void onSessionCompleted(SessionCompletedEvent event)
	{
		Logger.info(TAG, "workout " + workoutType + " completed after " + workoutTime + " ms");
		workoutType = null;
		workoutTime = 0L;
		paused = false;
	}
}
