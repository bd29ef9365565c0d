/*
 * Runs a workout session as a sticky service that takes events from a shared EventManager and
 * hands them to a SessionManager and, for start, pause, resume, completion and time ticks, also to
 * a WorkoutManager. Start, pause and resume requests first act on the manager and then fire a
 * matching started, paused or resumed event. For pause and resume, this service receives that
 * event back and finishes the work in a second handler. For start, the follow-up method is called
 * directly. Bound clients get a binder that moves the service into or out of the foreground, and a
 * static flag reports whether the service is running.
 */
package com.dradatro.android.service.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.debug.RawGpsDataLoggingToCSV;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.filter.ImportantValueFilter;
import com.dradatro.android.events.filter.SessionTimeFilter;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.RemainingSensorValuesReceivedEvent;
import com.dradatro.android.events.sensor.SensorDisconnectedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionPausedEvent;
import com.dradatro.android.events.system.SessionRecoveryEvent;
import com.dradatro.android.events.system.SessionResumedEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartPlaylistEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.service.RTService;
import com.dradatro.android.session.LifeFitnessSessionManager;
import com.dradatro.android.session.SessionManager;
import com.dradatro.android.session.WorkoutManager;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.voiceFeedback.VoiceFeedbackPlayer;

import java.util.Calendar;

public class SessionService extends RTService
{
	/**
	 * Bound clients get this binder, whose methods act on the enclosing service instance, so a
	 * client can switch foreground state without a reference to the service.
	 */
	public class SessionServiceBinder extends Binder
	{
		public final void startForeground()
		{
			SessionService.this.showForegroundNotification();
		}

		public final void stopForeground()
		{
			// Passing true also removes the ongoing notification posted by
			// showForegroundNotification.
			SessionService.this.stopForeground(true);
		}
	}

	/**
	 * The flag is static, so isRunning can answer without a service instance; it is written only
	 * through setRunning.
	 */
	private static boolean running = false;

	/**
	 * Each start event replaces this with a new manager chosen from the event's device type. The
	 * one built in onCreate serves any events handled before the first start.
	 */
	private SessionManager sessionManager;

	private WorkoutManager workoutManager;

	private VoiceFeedbackPlayer voiceFeedbackPlayer;

	public SessionService()
	{
		super("SessionServiceThread");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Each bind returns a new binder, but all of them drive the same outer service.
		return new SessionServiceBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Context localContext = getApplicationContext();
		this.sessionManager = new SessionManager(localContext);
		getApplicationContext();
		this.workoutManager = new WorkoutManager();
		this.voiceFeedbackPlayer = new VoiceFeedbackPlayer();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The static cleanUp runs on the class, separately from dropping this instance's reference
		// on the next line.
		SessionManager.cleanUp();
		this.sessionManager = null;
		this.voiceFeedbackPlayer.release();
	}

	@Override
	protected final void registerEvents()
	{
		// Each registration pairs an event class with the handler name taken from EventMethod. The
		// third argument is true for these lasting subscriptions and false for the per-session
		// ones made in onStartSession.
		registerEvent(StartSessionEvent.class, EventMethod.START_SESSION.getName(), true);
		registerEvent(PauseSessionEvent.class, EventMethod.PAUSE_SESSION.getName(), true);
		registerEvent(SessionPausedEvent.class, EventMethod.SESSION_PAUSED.getName(), true);
		registerEvent(ResumeSessionEvent.class, EventMethod.RESUME_SESSION.getName(), true);
		registerEvent(SessionResumedEvent.class, EventMethod.SESSION_RESUMED.getName(), true);
		registerEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getName(), true);
		registerEvent(SessionCompletedEvent.class, EventMethod.SESSION_COMPLETED.getName(), true);
		registerEvent(SessionRecoveryEvent.class, EventMethod.SESSION_RECOVERY.getName(), true);
		// Sensor values reach onSensorValueReceived only after passing ImportantValueFilter.
		registerFilteredEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getName(), true, new ImportantValueFilter(true));
		registerEvent(SensorStatusEvent.class, EventMethod.SENSOR_STATUS_CHANGED.getName(), true);
		registerEvent(AddGeoTaggedPhotoEvent.class, EventMethod.ADD_GEOTAGGED_PHOTO.getName(), true);
		registerEvent(SessionTimeEvent.class, EventMethod.SESSION_TIME_CHANGED.getName(), true);
		registerEvent(StartPlaylistEvent.class, EventMethod.PLAY_PLAYLIST.getName(), true);
		// These two subscriptions go straight to EventManager instead of the base helpers, so they
		// must be undone by the matching unregisterObserver calls in unregisterEvents.
		EventManager.getInstance().registerObserver(this, EventMethod.REMAINING_SENSOR_VALUES_RECEIVED.getName(), RemainingSensorValuesReceivedEvent.class);
		EventManager.getInstance().registerObserver(this, EventMethod.SENSOR_DISCONNECTED.getName(), SensorDisconnectedEvent.class);
	}

	@Override
	protected final void unregisterEvents()
	{
		// Mirrors registerEvents entry for entry, so any event added there needs a line here too,
		// or the subscription outlives the service.
		unregisterEvent(StartSessionEvent.class, EventMethod.START_SESSION.getName(), true);
		unregisterEvent(PauseSessionEvent.class, EventMethod.PAUSE_SESSION.getName(), true);
		unregisterEvent(SessionPausedEvent.class, EventMethod.SESSION_PAUSED.getName(), true);
		unregisterEvent(ResumeSessionEvent.class, EventMethod.RESUME_SESSION.getName(), true);
		unregisterEvent(SessionResumedEvent.class, EventMethod.SESSION_RESUMED.getName(), true);
		unregisterEvent(StopSessionEvent.class, EventMethod.STOP_SESSION.getName(), true);
		unregisterEvent(SessionCompletedEvent.class, EventMethod.SESSION_COMPLETED.getName(), true);
		unregisterEvent(SessionRecoveryEvent.class, EventMethod.SESSION_RECOVERY.getName(), true);
		unregisterEvent(ProcessedSensorEvent.class, EventMethod.SENSOR_VALUE_RECEIVED.getName(), true);
		unregisterEvent(SensorStatusEvent.class, EventMethod.SENSOR_STATUS_CHANGED.getName(), true);
		unregisterEvent(AddGeoTaggedPhotoEvent.class, EventMethod.ADD_GEOTAGGED_PHOTO.getName(), true);
		unregisterEvent(SessionTimeEvent.class, EventMethod.SESSION_TIME_CHANGED.getName(), true);
		unregisterEvent(StartPlaylistEvent.class, EventMethod.PLAY_PLAYLIST.getName(), true);
		EventManager.getInstance().unregisterObserver(this, RemainingSensorValuesReceivedEvent.class);
		EventManager.getInstance().unregisterObserver(this, SensorDisconnectedEvent.class);
	}

	public void onStartSession(StartSessionEvent startSesionEvent)
	{
		// Only an external start whose device type equals "lifeFitness" exactly (case-sensitive)
		// gets the LifeFitness manager; any other type, including null, falls to the default
		// manager.
		if (startSesionEvent.isFromExternalDevice() && "lifeFitness".equals(startSesionEvent.getExternalDeviceType()))
		{
			this.sessionManager = new LifeFitnessSessionManager(getApplicationContext());
		}
		else
		{
			this.sessionManager = new SessionManager(getApplicationContext());
		}

		// Two throttled time subscriptions exist only for the length of a session: the 20000
		// filter feeds onUpdateTimeElapsed and the 60000 filter feeds onUpdateCalculationTime.
		// onStopSession removes them.
		registerFilteredEvent(SessionTimeEvent.class, "onUpdateTimeElapsed", false, new SessionTimeFilter(20000));
		registerFilteredEvent(SessionTimeEvent.class, "onUpdateCalculationTime", false, new SessionTimeFilter(60000));

		Log.info("dradatro", "SessionService::onStartSession");
		// The restart flag selects reStartSession instead of startSession, and both receive the
		// whole request event.
		if (startSesionEvent.isRestart())
		{
			this.sessionManager.reStartSession(startSesionEvent);
		}
		else
		{
			this.sessionManager.startSession(startSesionEvent);
		}

		// The started event copies the source, session type and external-device fields from the
		// request, so listeners see the same origin.
		SessionStartedEvent sessionStartedEvent = new SessionStartedEvent(startSesionEvent.getSource(), startSesionEvent.getSessionType(), startSesionEvent.isFromExternalDevice(), startSesionEvent.getExternalDeviceType());
		EventManager.getInstance().fire(sessionStartedEvent);
		// Called directly because SessionStartedEvent is not among the events this service
		// subscribes to.
		onSessionStarted(sessionStartedEvent);
	}

	private void onSessionStarted(SessionStartedEvent sessionStartedEvent)
	{
		this.sessionManager.sessionStarted(sessionStartedEvent);
		this.workoutManager.onSessionStarted(sessionStartedEvent);
	}

	public void onPauseSession(PauseSessionEvent pauseSessionEvent)
	{
		Log.info("dradatro", "SessionService::onPauseSession");
		// The manager pauses first, then SessionPausedEvent is fired; this service receives it in
		// onSessionPaused to pause the manager's follow-up state and the workout.
		this.sessionManager.pauseSession(pauseSessionEvent.getSource());
		EventManager.getInstance().fire(new SessionPausedEvent(pauseSessionEvent.getSource()));
	}

	public void onSessionPaused(SessionPausedEvent sessionPausedEvent)
	{
		Log.info("dradatro", "SessionService::onSessionPaused");
		this.sessionManager.onSessionPaused();
		// Workout pause and resume go through static methods, whereas start and completion use the
		// workoutManager instance.
		WorkoutManager.pauseWorkout();
	}

	public void onResumeSession(ResumeSessionEvent resumeSessionEvent)
	{
		Log.info("dradatro", "SessionService::onResumeSession");
		sessionManager.resumeSession();
		// Follows the same two-step pattern as pause, with onSessionResumed finishing the work.
		EventManager.getInstance().fire(new SessionResumedEvent(resumeSessionEvent.getSource()));
	}

	public void onSessionResumed(SessionResumedEvent sessionResumedEvent)
	{
		Log.info("dradatro", "SessionService::onSessionResumed");
		this.sessionManager.onSessionResumed();
		WorkoutManager.resumeWorkout();
	}

	public void onStopSession(StopSessionEvent stopSessionEvent)
	{
		// Drops the per-session time subscriptions before stopping. Completion work happens later
		// in onSessionCompleted, not here.
		unregisterEvent(SessionTimeEvent.class, "onUpdateTimeElapsed", false);
		unregisterEvent(SessionTimeEvent.class, "onUpdateCalculationTime", false);

		Log.info("dradatro", "SessionService::onStopSession");
		this.sessionManager.stopSession();
	}

	public void onSessionCompleted(SessionCompletedEvent sessionCompletedEvent)
	{
		// Completion runs in a fixed order: finalise, then reset the manager, then notify the
		// workout, then stop the raw GPS CSV logging.
		this.sessionManager.completeSession();
		this.sessionManager.resetSession();

		workoutManager.onSessionCompleted(sessionCompletedEvent);

		RawGpsDataLoggingToCSV.getInstance(getApplicationContext()).stopLogging();

		Calendar.getInstance().getTimeInMillis();
	}

	private void showForegroundNotification()
	{
		// The notification id is fixed at 1, so repeated calls replace one notification rather
		// than adding more.
		startForeground(1, DradatroUtils.buildSessionNotification(this, NavigatorActivity.class, true));
	}

	/**
	 * Every unfiltered time tick reaches both managers. The throttled ticks go only to the session
	 * manager, through onUpdateTimeElapsed and onUpdateCalculationTime.
	 */
	public void onSessionTimeChanged(SessionTimeEvent sessionTimeEvent)
	{
		this.sessionManager.onSessionTimeChanged(sessionTimeEvent);
		this.workoutManager.onSessionTimeChanged(sessionTimeEvent);
	}

	public void onPlayPlaylist(StartPlaylistEvent startPlaylistEvent)
	{
		this.sessionManager.playPlaylist(startPlaylistEvent.getPlaylist());
	}

	/**
	 * Reached only through the 20000 filter registered in onStartSession.
	 */
	public void onUpdateTimeElapsed(SessionTimeEvent sessionTimeEvent)
	{
		this.sessionManager.onUpdateTimeElapsed(sessionTimeEvent);
	}

	public void onSensorStatusChanged(SensorStatusEvent sensorStatusEvent)
	{
		this.sessionManager.onSensorStatusChanged(sensorStatusEvent);
	}

	public void onSensorValueReceived(ProcessedSensorEvent<?> sensorEvent)
	{
		this.sessionManager.onSensorValueReceived(sensorEvent);
	}

	/**
	 * Reached only through the 60000 filter registered in onStartSession.
	 */
	public void onUpdateCalculationTime(SessionTimeEvent sessionTimeEvent)
	{
		this.sessionManager.onUpdateCalculationTime(sessionTimeEvent);
	}

	public void onAddGeoTaggedPhoto(AddGeoTaggedPhotoEvent addGeoTaggedPhotoEvent)
	{
		this.sessionManager.onAddGeoTaggedPhoto(addGeoTaggedPhotoEvent);
	}

	public void onRecoverSession(SessionRecoveryEvent sessionRecoveryEvent)
	{
		this.sessionManager.onRecoverSession(sessionRecoveryEvent);
	}

	public void onRemainingSensorValuesReceived(RemainingSensorValuesReceivedEvent remainingSensorValuesReceivedEvent)
	{
		// Unwraps the inner sensor event and routes it to the same manager method as live values.
		// It bypasses ImportantValueFilter because this subscription is registered directly.
		this.sessionManager.onSensorValueReceived(remainingSensorValuesReceivedEvent.getSensorEvent());
	}

	@Override
	protected final boolean isSticky()
	{
		return true;
	}

	@Override
	protected final void setRunning(boolean paramBoolean)
	{
		// Writes the static flag that isRunning reads.
		SessionService.running = paramBoolean;
	}

	public static boolean isRunning()
	{
		return running;
	}

	@Override
	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
	{
		// callers may request the ongoing notification right away
		if (paramIntent != null && paramIntent.getBooleanExtra("startForeGroundCommand", false))
		{
			showForegroundNotification();
		}
		// The base class handles every start command whether or not the foreground extra was set;
		// a null intent simply skips that check.
		return super.onStartCommand(paramIntent, paramInt1, paramInt2);
	}

	public void onSensorDisconnected(SensorDisconnectedEvent sensorDisconnectedEvent)
	{
		// Disconnect events arrive only through the direct EventManager subscription and pass
		// straight to the current manager.
		this.sessionManager.onSensorDisconnected(sensorDisconnectedEvent);
	}
}
