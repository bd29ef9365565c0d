package com.dradatro.android.session;

import android.content.Context;

import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.system.SessionStartedEvent;

/**
 * A session on LifeFitness indoor equipment: no GPS; speed and the distance covered come from the
 * equipment's speed values, and the session is an Indoor workout of subtype LifeFitness.
 */
public class LifeFitnessSessionManager extends SessionManager
{
	private Float lastEquipmentDistance;

	public LifeFitnessSessionManager(Context context)
	{
		super(context);
	}

	@Override
	public void sessionStarted(SessionStartedEvent event)
	{
		super.sessionStarted(event);
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				lastEquipmentDistance = null;
				viewModel.workoutType.set(WorkoutType.Type.Indoor);
				viewModel.workoutSubType.set(WorkoutType.SubType.LifeFitness);
			}
		});
	}

	/**
	 * The equipment counts its distance up from its own start; the session takes the growth since
	 * the last value, while not paused.
	 */
	@Override
	protected void onSpeedValue(SpeedData data)
	{
		super.onSpeedValue(data);
		if (lastEquipmentDistance != null && viewModel.isSessionRunning() && !viewModel.isSessionPaused())
		{
			float growth = data.getDistance() - lastEquipmentDistance;
			if (growth > 0f)
			{
				addDistance(growth);
			}
		}
		lastEquipmentDistance = data.getDistance();
	}

	@Override
	protected boolean usesGps()
	{
		return false;
	}
}
