/*
 * Offers to resume a session that the content provider reports as recoverable. loadSessionId
 * caches the session id, and showRecoveryDialog builds a two-step dialog whose listeners read that
 * id. Yes restores the session and then asks whether the time since it stopped should count;
 * either answer fires a StartSessionEvent and a SessionRecoveryEvent filled from stored data. No
 * finishes the stored session instead. The callback receives true when the session is resumed and
 * false when the user declines or the restore throws.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.widget.Toast;

import com.dradatro.android.common.ui.layout.DradatroAlertDialog;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.events.system.SessionRecoveryEvent;
import com.dradatro.android.events.system.StartSessionEvent;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.converter.TIMEFORMAT;

import java.util.List;

public class SessionRecoveryUtil
{
    /**
     * The flag is true when the session was resumed, with or without the elapsed gap, and false
     * when the user declined or the restore failed.
     */
    public static interface SessionRecoveryCallback
    {
        void onRecoveryResult(boolean flag);
    }


    final Activity activity;
    DradatroAlertDialog recoveryDialog;
    /**
     * The cached recoverable id, where -1 makes showRecoveryDialog return null. It starts at 0, so
     * loadSessionId must run first for that check to see the real id.
     */
    int sessionId;

    public SessionRecoveryUtil(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Asks the content provider for the recoverable session id, stores it for the dialog's
     * listeners and returns it.
     */
    public final int loadSessionId()
    {
        sessionId = ContentProviderManager.getInstance(activity.getApplicationContext()).getRecoverableSessionId();
        return sessionId;
    }

    /**
     * Builds the dialog but does not show it; the caller shows the returned instance. Returns null
     * when the cached id is -1.
     */
    public final DradatroAlertDialog showRecoveryDialog(final SessionRecoveryCallback callback)
    {
        if (sessionId == -1)
        {
            return null;
        }
        
        // The dialog is kept in a field because the nested listeners close it and the first answer
        // replaces its content in place.
        recoveryDialog = new DradatroAlertDialog(activity);
        recoveryDialog.setContent(activity.getString(R.string.session_recovery_title), activity.getString(R.string.restore_session), activity.getString(R.string.yes), activity.getString(R.string.no), 0, new DradatroAlertDialog.PositiveButtonClickListener() {
            
            public void onClicked(DradatroAlertDialog dialog)
            {
                // A failed restore resets the id, shows a toast, closes the dialog and reports
                // false.
                if (sessionId != -1) {
                    // restoreSession loads the stored session into the current-session view model,
                    // which the later steps read from. The restore runs only while sessionId is
                    // not -1, so an id reset after the dialog was built goes straight to the
                    // second question.
                    try 
                    {
                        ContentProviderManager.getInstance(activity).restoreSession(sessionId, DradatroViewModel.getInstance().getCurrentSessionViewModel());
                    } catch (Exception e) {
                        sessionId = -1;
                        Toast.makeText(activity, R.string.restore_session_error, Toast.LENGTH_SHORT).show();
                        recoveryDialog.close();
                        if (callback != null)
                        {
                            callback.onRecoveryResult(false);
                        }
                        return;
                    }
                }
                // ask whether the time since the session stopped should be counted
                Long endTime = DradatroViewModel.getInstance().getCurrentSessionViewModel().getEndTime();
                // The gap between the session's stored end time and now, in milliseconds, is
                // formatted with the hh:mm:ss pattern; for example, an end time 330000 ms ago is a
                // gap of five and a half minutes.
                Object sessionDuration = TIMEFORMAT.formatValue(Long.valueOf(System.currentTimeMillis() - endTime.longValue()), "hh:mm:ss");
                String recoveryTime = activity.getString(R.string.restore_session_time, new Object[] {
                    sessionDuration.toString()
                });
                // The same dialog now asks whether to count that gap, and both answers resume the
                // session and report true.
                recoveryDialog.replaceContent(activity.getString(R.string.session_recovery_title), recoveryTime, activity.getString(R.string.yes), activity.getString(R.string.no), null, 0, new DradatroAlertDialog.PositiveButtonClickListener() {
                    
                    public void onClicked(DradatroAlertDialog dialogz)
                    {
                        // Counting the gap means the duration is recomputed as now minus the
                        // session's start time, so the stopped period is included. The No branch
                        // skips this step and sets timeContinued to false.
                        DradatroViewModel.getInstance().getCurrentSessionViewModel().updateDuration(Long.valueOf(System.currentTimeMillis() - DradatroViewModel.getInstance().getCurrentSessionViewModel().getStartTime()), 0.0f);
                        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
                        // Speed data is read in its speed-based form when a speed and cadence
                        // sensor is connected or the workout is indoor LifeFitness.
                        boolean isSpeedbased = currentSessionViewModel.isSpeedAndCadenceSensorConnected() || currentSessionViewModel.workoutType.get() == WorkoutType.Type.Indoor && currentSessionViewModel.workoutSubType.get() == WorkoutType.SubType.LifeFitness;
                        currentSessionViewModel.workoutType.get();
                        currentSessionViewModel.workoutSubType.get();
                        DradatroUtils.fillTrace(ContentProviderManager.getInstance(activity.getApplicationContext()).getSpeedData(isSpeedbased), DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel.speedTrace);
                        // StartSessionEvent is fired first, then a SessionRecoveryEvent carrying
                        // the stored GPS, altitude and heart-rate lists. The altitude and
                        // heart-rate lists also fill the graph traces before they are attached.
                        StartSessionEvent startEvent = new StartSessionEvent();
                        startEvent.setRecovered(true);
                        startEvent.setTimeContinued(true);
                        startEvent.setLiveSession(DradatroViewModel.getInstance().getCurrentSessionViewModel().isLiveSession.get().booleanValue());
                        EventManager.getInstance().fire(startEvent);
                        SessionRecoveryEvent sessionRecoveryEvent = new SessionRecoveryEvent(true);
                        sessionRecoveryEvent.setSessionData(ContentProviderManager.getInstance(activity.getApplicationContext()).getSessionGpsData());
                        List altitudeList = ContentProviderManager.getInstance(activity.getApplicationContext()).getAltitudeData();
                        DradatroUtils.fillTrace(altitudeList, DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel.altitudeTrace);
                        sessionRecoveryEvent.setAltitudeData(altitudeList);
                        List heartRateList = ContentProviderManager.getInstance(activity.getApplicationContext()).getHeartRateData();
                        DradatroUtils.fillTrace(heartRateList, DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel.heartRateTrace);
                        sessionRecoveryEvent.setHeartRateData(heartRateList);
                        EventManager.getInstance().fire(sessionRecoveryEvent);
                        // The dialog is closed only after both events are fired, and then the
                        // callback reports success.
                        recoveryDialog.close();
                        if (callback != null)
                        {
                            callback.onRecoveryResult(true);
                        }
                    }

                }
                , new DradatroAlertDialog.NegativeButtonClickListener() {
                    
                    public void onClicked(DradatroAlertDialog dialog)
                    {
                        // Repeats the Yes branch without updating the duration, and passes false
                        // to timeContinued and to the recovery event. The callback still reports
                        // true because the session is resumed.
                        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
                        boolean isSpeedbased = currentSessionViewModel.isSpeedAndCadenceSensorConnected() || currentSessionViewModel.workoutType.get() == WorkoutType.Type.Indoor && currentSessionViewModel.workoutSubType.get() == WorkoutType.SubType.LifeFitness;
                        currentSessionViewModel.workoutType.get();
                        currentSessionViewModel.workoutSubType.get();
                        DradatroUtils.fillTrace(ContentProviderManager.getInstance(activity.getApplicationContext()).getSpeedData(isSpeedbased), DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel.speedTrace);
                        StartSessionEvent startEvent = new StartSessionEvent();
                        startEvent.setRecovered(true);
                        startEvent.setTimeContinued(false);
                        startEvent.setLiveSession(DradatroViewModel.getInstance().getCurrentSessionViewModel().isLiveSession.get().booleanValue());
                        EventManager.getInstance().fire(startEvent);
                        SessionRecoveryEvent sessionRecoveryEvent = new SessionRecoveryEvent(false);
                        sessionRecoveryEvent.setSessionData(ContentProviderManager.getInstance(activity.getApplicationContext()).getSessionGpsData());
                        List altitudeList = ContentProviderManager.getInstance(activity.getApplicationContext()).getAltitudeData();
                        DradatroUtils.fillTrace(altitudeList, DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel.altitudeTrace);
                        sessionRecoveryEvent.setAltitudeData(altitudeList);
                        List heartRateList = ContentProviderManager.getInstance(activity.getApplicationContext()).getHeartRateData();
                        DradatroUtils.fillTrace(heartRateList, DradatroViewModel.getInstance().getCurrentSessionViewModel().graphViewModel.heartRateTrace);
                        sessionRecoveryEvent.setHeartRateData(heartRateList);
                        EventManager.getInstance().fire(sessionRecoveryEvent);
                        recoveryDialog.close();
                        if (callback != null)
                        {
                            callback.onRecoveryResult(true);
                        }
                    }

                }
                , null);
            }

        }
        , new DradatroAlertDialog.NegativeButtonClickListener() {
            
            // Declining recovery finishes the stored session with the workout type and subtype
            // read from the content provider for that id.
            public void onClicked(DradatroAlertDialog dialog)
            {
                WorkoutType sessionType = ContentProviderManager.getInstance(activity).getWorkoutType(sessionId);
                // The null check covers a missing view model; in that case the flag passed to
                // finishSession stays false.
                CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getExistingCurrentSessionViewModel();
                boolean lifeFitness = false;
                if (currentSessionViewModel != null)
                {
                    lifeFitness = currentSessionViewModel.isSpeedAndCadenceSensorConnected() || currentSessionViewModel.workoutType.get() == WorkoutType.Type.Indoor && currentSessionViewModel.workoutSubType.get() == WorkoutType.SubType.LifeFitness;
                }
                ContentProviderManager.getInstance(activity).finishSession(sessionId, sessionType.getWorkoutType(), sessionType.getSubType(), lifeFitness);
                recoveryDialog.close();
                if (callback != null)
                {
                    callback.onRecoveryResult(false);
                }
            }

        }
        );
        // The dialog is made non-cancelable and cannot be closed by an outside touch, so the
        // answer comes from its buttons.
        recoveryDialog.setDialogCancelable(false);
        recoveryDialog.setCancelOnTouchOutside(false);
        return recoveryDialog;
        
    }

}
