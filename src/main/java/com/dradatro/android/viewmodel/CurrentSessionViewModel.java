package com.dradatro.android.viewmodel;

import com.dradatro.android.util.DradatroFormatter;
import gueei.binding.DependentObservable;
import android.location.Location;
import android.view.View;

import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.PreStartSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.StopSessionEvent;
import com.dradatro.android.sensor.Sensor;

import gueei.binding.Command;
import gueei.binding.Observable;

/**
 * The session being recorded, as the session screens show it: its state, its values and the
 * start, pause, resume and stop buttons. The session service's manager keeps it up to date.
 */
public class CurrentSessionViewModel {

    public final Observable<Boolean> sessionRunning = new Observable<Boolean>(Boolean.class, false);
    public final Observable<Boolean> sessionPaused = new Observable<Boolean>(Boolean.class, false);
    public final Observable<Boolean> isStartButtonEnabled = new Observable<Boolean>(Boolean.class, true);
    public final Observable<Boolean> isLiveSession = new Observable<Boolean>(Boolean.class, false);
    public final Observable<Boolean> sessionInvalid = new Observable<Boolean>(Boolean.class, false);

    /**
     * The GPS quality as a Sensor.SensorQuality.SourceQuality code.
     */
    public final Observable<Integer> isGpsAvailable = new Observable<Integer>(Integer.class, Sensor.SensorQuality.SourceQuality.UNKNOWN.getCode());

    public final Observable<Integer> sportType = new Observable<Integer>(Integer.class,
            DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().sportType.get());
    public final Observable<WorkoutType.Type> workoutType = new Observable<WorkoutType.Type>(WorkoutType.Type.class, WorkoutType.Type.BasicWorkout);
    public final Observable<WorkoutType.SubType> workoutSubType = new Observable<WorkoutType.SubType>(WorkoutType.SubType.class, WorkoutType.SubType.None);
    public final Observable<Integer> workoutSubTypeData1 = new Observable<Integer>(Integer.class, 0);
    public final Observable<Integer> workoutSubTypeData2 = new Observable<Integer>(Integer.class, 0);

    /**
     * The session's row id in the local store, -1 before it has one.
     */
    public final Observable<Integer> internalSessionId = new Observable<Integer>(Integer.class, -1);

    /**
     * Session time in milliseconds, distance in metres, current speed in km/h.
     */
    public final Observable<Long> duration = new Observable<Long>(Long.class, 0L);
    public final Observable<Float> distance = new Observable<Float>(Float.class, 0f);
    public final Observable<Float> speed = new Observable<Float>(Float.class, 0f);

    /**
     * The last position, for photos taken during the session.
     */
    public Location lastLocationForGeoTag;

    private boolean locked;
    private boolean speedAndCadenceSensorConnected;
    private boolean storyRunFinished;
    private String indoorSessionProvider;
    private long startTime;
    private Long endTime;

    /**
     * The start button: the session screen runs its checks, then starts the session.
     */
    public final Command startSession = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            EventManager.getInstance().fire(new PreStartSessionEvent());
        }
    };

    public final Command stopSession = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            performStopButtonAction();
        }
    };

    /**
     * Pause shows while the session runs, resume while it is paused.
     */
    public final Command pauseSession = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            EventManager.getInstance().fire(new PauseSessionEvent(true));
        }
    };

    public final Command resumeSession = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            EventManager.getInstance().fire(new ResumeSessionEvent(true));
        }
    };

    public final DependentObservable<Boolean> isPauseButtonVisible = new DependentObservable<Boolean>(Boolean.class, sessionRunning, sessionPaused) {
        @Override
        public Boolean calculateValue(Object... args) {
            return Boolean.TRUE.equals(args[0]) && !Boolean.TRUE.equals(args[1]);
        }
    };

    /**
     * Stops a running session.
     */
    public void performStopButtonAction() {
        if (isSessionRunning()) {
            EventManager.getInstance().fire(new StopSessionEvent());
        }
    }

    public boolean isSessionRunning() {
        return Boolean.TRUE.equals(sessionRunning.get());
    }

    public boolean isSessionPaused() {
        return Boolean.TRUE.equals(sessionPaused.get());
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSessionInvalid(boolean invalid) {
        sessionInvalid.set(invalid);
    }

    public boolean isStoryRunningSession() {
        return workoutType.get() == WorkoutType.Type.StoryRun;
    }

    public boolean isStoryRunFinished() {
        return storyRunFinished;
    }

    public boolean isSpeedAndCadenceSensorConnected() {
        return speedAndCadenceSensorConnected;
    }

    /**
     * The indoor equipment the session comes from ("lifeFitness"), or null.
     */
    public String getIndoorSessionProvider() {
        return indoorSessionProvider;
    }

    public void setIndoorSessionProvider(String indoorSessionProvider) {
        this.indoorSessionProvider = indoorSessionProvider;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * When the session stopped; null while it runs.
     */
    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * The clock tick: the session's time (ms) and the current speed (km/h).
     */
    public void updateDuration(Long duration, float currentSpeed) {
        this.duration.set(duration);
        this.speed.set(currentSpeed);
    }

    /**
     * The running session's splits, for the split table page.
     */
    public final SplitTableViewModel splitTableViewModel = new SplitTableViewModel(true, DradatroViewModel.getInstance().getSettingsViewModel());

    /**
     * The running session's speed, altitude and heart-rate traces, for the graphs page.
     */
    public final GraphViewModel graphViewModel = new GraphViewModel();

    /**
     * The duration, distance and speed as the session screen shows them (h:mm:ss, km or miles with
     * two decimals, km/h or mph with one).
     */
    public final DependentObservable<String> durationText = new DependentObservable<String>(String.class, duration) {
        @Override
        public String calculateValue(Object... args) {
            return DradatroFormatter.formatDuration((Long) args[0]);
        }
    };
    public final DependentObservable<String> distanceText = new DependentObservable<String>(String.class, distance) {
        @Override
        public String calculateValue(Object... args) {
            return DradatroFormatter.formatDistance((Float) args[0]);
        }
    };
    public final DependentObservable<String> speedText = new DependentObservable<String>(String.class, speed) {
        @Override
        public String calculateValue(Object... args) {
            return DradatroFormatter.formatSpeed((Float) args[0]);
        }
    };

    /**
     * The route the session follows, null for none.
     */
    public final Observable<RouteViewModel> routeViewModel = new Observable<RouteViewModel>(RouteViewModel.class);

    private HeartRateZoneStatistics hrZonesStatistics;

    /**
     * Time and distance in the heart-rate zones so far, null while none were computed.
     */
    public HeartRateZoneStatistics getHrZonesStatistics() {
        return hrZonesStatistics;
    }
}
