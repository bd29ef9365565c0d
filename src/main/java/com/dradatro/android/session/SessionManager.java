package com.dradatro.android.session;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.log.Logger;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GeotaggedPhoto;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.events.geoTaggedPhoto.AddGeoTaggedPhotoEvent;
import com.dradatro.android.events.sensor.ProcessedSensorEvent;
import com.dradatro.android.events.sensor.SensorDisconnectedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.events.sensor.SessionTimeEvent;
import com.dradatro.android.events.system.SessionCompletedEvent;
import com.dradatro.android.events.system.SessionRecoveryEvent;
import com.dradatro.android.events.system.SessionStartedEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.gps.GpsLocationSource;
import com.dradatro.android.sensor.speed.SpeedController;
import com.dradatro.android.sensor.speed.SpeedFilter;
import com.dradatro.android.util.SplitCalculator;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Records one session: the session clock, distance and speed, the GPS points and photos, kept in
 * the current session view model. The session service calls it from its own thread; all state
 * changes run on the main thread, where the clock ticks and the GPS fixes arrive, so the bound
 * views are only touched there.
 */
public class SessionManager implements GpsLocationSource.GpsLocationListener
{
	private static final String TAG = "SessionManager";

	private static final long CLOCK_INTERVAL = 1000L;

	/**
	 * Fixes up to this accuracy (metres) count as good GPS, worse ones as bad.
	 */
	private static final float GOOD_GPS_ACCURACY = 25f;

	/**
	 * The manager whose session is recording, for cleanUp.
	 */
	private static SessionManager activeSessionManager;

	/**
	 * The latest manager the service made: it listens to GPS while the service is there, so the
	 * GPS quality is known before a start.
	 */
	private static SessionManager listeningSessionManager;

	protected final Context context;

	protected final CurrentSessionViewModel viewModel;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final SpeedController speedController;

	private final GpsLocationSource gpsSource;

	private final List<SessionGpsData> gpsData = new ArrayList<SessionGpsData>();

	private final List<GeotaggedPhoto> geotaggedPhotos = new ArrayList<GeotaggedPhoto>();

	private boolean running;

	private boolean paused;

	/**
	 * Session time at the last start or resume, and the clock (elapsed realtime) at that moment.
	 */
	private long durationAtResume;

	private long resumedAt;

	private float distance;

	private float speed;

	private Location lastLocation;

	private final Runnable clockTick = new Runnable()
	{
		@Override
		public void run()
		{
			if (running && !paused)
			{
				publishDuration();
				mainHandler.postDelayed(this, CLOCK_INTERVAL);
			}
		}
	};

	public SessionManager(Context context)
	{
		this.context = context;
		this.viewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
		this.speedController = new SpeedController();
		this.speedController.setFilter(new SpeedFilter());
		this.speedController.afterPropertiesSet();
		this.gpsSource = new GpsLocationSource(context, speedController, this);
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				if (listeningSessionManager != null)
				{
					listeningSessionManager.gpsSource.stop();
				}
				listeningSessionManager = SessionManager.this;
				if (usesGps())
				{
					gpsSource.start();
				}
			}
		});
	}

	/**
	 * Stops the clock of a session still recording, and GPS, when the service goes away.
	 */
	public static void cleanUp()
	{
		final SessionManager manager = activeSessionManager;
		final SessionManager listening = listeningSessionManager;
		activeSessionManager = null;
		listeningSessionManager = null;
		if (manager != null)
		{
			manager.onMain(new Runnable()
			{
				@Override
				public void run()
				{
					manager.stopRecording();
				}
			});
		}
		if (listening != null)
		{
			listening.onMain(new Runnable()
			{
				@Override
				public void run()
				{
					listening.gpsSource.stop();
				}
			});
		}
	}

	public void startSession(final StartSessionEvent event)
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.info(TAG, "startSession");
				synchronized (gpsData)
				{
					gpsData.clear();
				}
				geotaggedPhotos.clear();
				distance = 0f;
				speed = 0f;
				lastLocation = null;
				viewModel.setStartTime(System.currentTimeMillis());
				viewModel.setEndTime(null);
				viewModel.isLiveSession.set(event.isLiveSession());
				viewModel.setSessionInvalid(false);
				viewModel.updateDuration(0L, 0f);
				viewModel.distance.set(0f);
				// The session row; it sets viewModel.internalSessionId.
				ContentProviderManager.getInstance(context).createSession(viewModel.getStartTime(),
						DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get(), viewModel, event.isLiveSession());
				beginRecording(0L);
			}
		});
	}

	/**
	 * Starts a recovered session again, from the duration and distance the view model holds.
	 */
	public void reStartSession(final StartSessionEvent event)
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.info(TAG, "reStartSession, time continued: " + event.isTimeContinued());
				distance = viewModel.distance.get();
				speed = 0f;
				lastLocation = null;
				viewModel.setEndTime(null);
				beginRecording(viewModel.duration.get());
			}
		});
	}

	private void beginRecording(long duration)
	{
		running = true;
		paused = false;
		durationAtResume = duration;
		resumedAt = SystemClock.elapsedRealtime();
		activeSessionManager = this;
		viewModel.sessionPaused.set(false);
		viewModel.sessionRunning.set(true);
		speedController.resetSensorController();
		speedController.setSessionState(true, false);
		restartClock();
	}

	public void sessionStarted(final SessionStartedEvent event)
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				viewModel.setIndoorSessionProvider(event.isFromExternalDevice() ? event.getExternalDeviceType() : null);
			}
		});
	}

	public void pauseSession(boolean source)
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				if (!running || paused)
				{
					return;
				}
				durationAtResume = currentDuration();
				paused = true;
				// the way covered while paused does not count, with or without a fix in between
				lastLocation = null;
				mainHandler.removeCallbacks(clockTick);
				publishDuration();
			}
		});
	}

	public void onSessionPaused()
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				viewModel.sessionPaused.set(true);
				speedController.setSessionState(running, true);
			}
		});
	}

	public void resumeSession()
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				if (!running || !paused)
				{
					return;
				}
				paused = false;
				resumedAt = SystemClock.elapsedRealtime();
				restartClock();
			}
		});
	}

	public void onSessionResumed()
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				viewModel.sessionPaused.set(false);
				speedController.setSessionState(running, false);
			}
		});
	}

	/**
	 * Ends the recording and fires SessionCompletedEvent.
	 */
	public void stopSession()
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				if (!running)
				{
					return;
				}
				Logger.info(TAG, "stopSession");
				if (!paused)
				{
					durationAtResume = currentDuration();
				}
				stopRecording();
				viewModel.updateDuration(durationAtResume, 0f);
				viewModel.setEndTime(System.currentTimeMillis());
				viewModel.sessionPaused.set(false);
				viewModel.sessionRunning.set(false);
				viewModel.isStartButtonEnabled.set(true);
				// The row is ended (end time, duration, distance) before observers of the completion
				// see it.
				ContentProviderManager.getInstance(context).endSession(viewModel.internalSessionId.get(), viewModel.getEndTime(), viewModel, new GradientData());
				EventManager.getInstance().fire(new SessionCompletedEvent());
			}
		});
	}

	private void stopRecording()
	{
		running = false;
		paused = false;
		mainHandler.removeCallbacks(clockTick);
		speedController.setSessionState(false, false);
		if (activeSessionManager == this)
		{
			activeSessionManager = null;
		}
	}

	/**
	 * Runs after the stop, while the finished session's points and photos are still held.
	 */
	public void completeSession()
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				// Writes the buffered points into the row as its traces.
				ContentProviderManager.getInstance(context).finishSession(viewModel.internalSessionId.get(), viewModel.workoutType.get(),
						viewModel.workoutSubType.get(), viewModel.isSpeedAndCadenceSensorConnected());
				Logger.info(TAG, "completeSession: " + getGpsData().size() + " points, " + distance + " m");
			}
		});
	}

	/**
	 * Clears the finished session, in the manager and in the view model.
	 */
	public void resetSession()
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (gpsData)
				{
					gpsData.clear();
				}
				geotaggedPhotos.clear();
				distance = 0f;
				speed = 0f;
				lastLocation = null;
				viewModel.updateDuration(0L, 0f);
				viewModel.distance.set(0f);
				viewModel.internalSessionId.set(-1);
				viewModel.lastLocationForGeoTag = null;
			}
		});
	}

	public void onSessionTimeChanged(SessionTimeEvent event)
	{
	}

	/**
	 * Every 20 s of session time: the running session's row is updated, ending now.
	 */
	public void onUpdateTimeElapsed(SessionTimeEvent event)
	{
		ContentProviderManager.getInstance(context).updateSession(viewModel.internalSessionId.get(), System.currentTimeMillis(), false, viewModel, null);
		Logger.debug(TAG, "time elapsed: " + event.getDuration());
	}

	/**
	 * Every 60 s of session time.
	 */
	public void onUpdateCalculationTime(SessionTimeEvent event)
	{
		Logger.debug(TAG, "calculation time: " + event.getDuration());
	}

	public void playPlaylist(long playlistId)
	{
		// The music app's player gets the playlist under the extra of its playlist results.
		if (com.dradatro.android.common.util.CommonUtils.isPackageInstalled(context, "com.dradatro.android.music"))
		{
			context.startActivity(new android.content.Intent(android.content.Intent.ACTION_MAIN).putExtra("extra_id", playlistId).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
					.setComponent(android.content.ComponentName.unflattenFromString("com.dradatro.android.music/com.dradatro.android.music.activity.MusicPlayerMainActivity")));
		}
	}

	public void onSensorValueReceived(final ProcessedSensorEvent<?> event)
	{
		if (event == null || event.getSourceCategory() != Sensor.SourceCategory.SPEED || !(event.getSensorData() instanceof SpeedData))
		{
			return;
		}
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				onSpeedValue((SpeedData) event.getSensorData());
			}
		});
	}

	/**
	 * A processed speed value: sets the speed. Distance comes from the GPS points.
	 */
	protected void onSpeedValue(SpeedData data)
	{
		if (running && !paused)
		{
			speed = data.getSpeed();
			viewModel.speed.set(speed);
		}
	}

	protected void addDistance(float metres)
	{
		distance += metres;
		viewModel.distance.set(distance);
	}

	public void onSensorStatusChanged(final SensorStatusEvent event)
	{
		if (event.getSourceType() == Sensor.SourceType.SPEED_GPS && !event.isConnected())
		{
			onGpsDisabled();
		}
	}

	public void onSensorDisconnected(SensorDisconnectedEvent event)
	{
		if (event.getSourceType() == Sensor.SourceType.SPEED_GPS)
		{
			onGpsDisabled();
		}
	}

	public void onAddGeoTaggedPhoto(final AddGeoTaggedPhotoEvent event)
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				geotaggedPhotos.add(event.getPhoto());
			}
		});
	}

	/**
	 * Takes the points stored before the interruption; the distance goes on from the last one.
	 */
	public void onRecoverSession(final SessionRecoveryEvent event)
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				List<SessionGpsData> recovered = event.getSessionData();
				if (recovered == null || recovered.isEmpty())
				{
					return;
				}
				synchronized (gpsData)
				{
					gpsData.clear();
					gpsData.addAll(recovered);
				}
				distance = Math.max(distance, recovered.get(recovered.size() - 1).getDistance());
				viewModel.distance.set(distance);
			}
		});
	}

	@Override
	public void onLocationChanged(Location location)
	{
		viewModel.isGpsAvailable.set(gpsQuality(location).getCode());
		if (!running)
		{
			return;
		}
		viewModel.lastLocationForGeoTag = location;
		if (paused)
		{
			lastLocation = null;
			return;
		}
		if (lastLocation != null)
		{
			addDistance(lastLocation.distanceTo(location));
		}
		lastLocation = location;
		SessionGpsData point = new SessionGpsData(location.getTime(), (float) location.getLatitude(), (float) location.getLongitude(),
				(float) location.getAltitude(), location.getSpeed() * 3.6f, distance, currentDuration());
		point.setInternalSessionId(viewModel.internalSessionId.get());
		ContentProviderManager.getInstance(context).addGpsData(point);
		ContentProviderManager.getInstance(context).addAltitudeData(new AltitudeData(point.getDuration(), point.getAltitude()));
		SplitCalculator.addGpsData(viewModel.splitTableViewModel, point);
		viewModel.graphViewModel.speedTrace.add(point.getSpeed());
		viewModel.graphViewModel.altitudeTrace.add(point.getAltitude());
		synchronized (gpsData)
		{
			gpsData.add(point);
		}
	}

	@Override
	public void onGpsDisabled()
	{
		onMain(new Runnable()
		{
			@Override
			public void run()
			{
				lastLocation = null;
				viewModel.isGpsAvailable.set(Sensor.SensorQuality.SourceQuality.INVALID.getCode());
			}
		});
	}

	private static Sensor.SensorQuality.SourceQuality gpsQuality(Location location)
	{
		if (!location.hasAccuracy())
		{
			return Sensor.SensorQuality.SourceQuality.UNKNOWN;
		}
		if (location.getAccuracy() > GOOD_GPS_ACCURACY)
		{
			return Sensor.SensorQuality.SourceQuality.BAD;
		}
		return Sensor.SensorQuality.SourceQuality.GOOD;
	}

	/**
	 * The GPS points recorded so far, oldest first.
	 */
	public List<SessionGpsData> getGpsData()
	{
		synchronized (gpsData)
		{
			return new ArrayList<SessionGpsData>(gpsData);
		}
	}

	/**
	 * Indoor sessions override this: no GPS is asked for.
	 */
	protected boolean usesGps()
	{
		return true;
	}

	private long currentDuration()
	{
		if (!running || paused)
		{
			return durationAtResume;
		}
		return durationAtResume + SystemClock.elapsedRealtime() - resumedAt;
	}

	private void publishDuration()
	{
		long duration = currentDuration();
		viewModel.updateDuration(duration, speed);
		EventManager.getInstance().fire(new SessionTimeEvent(duration));
	}

	private void restartClock()
	{
		mainHandler.removeCallbacks(clockTick);
		mainHandler.postDelayed(clockTick, CLOCK_INTERVAL);
	}

	protected final void onMain(Runnable runnable)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		} else
		{
			mainHandler.post(runnable);
		}
	}
}
