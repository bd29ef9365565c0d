/*
 * Connects the running workout session to smartwatch controls in both directions.
 * initializeWatches stores the application context, hands this object as delegate to each
 * connected watch control, and controls are kept per AppcessoryType through addControl and
 * removeControl. Going outward, setSessionData and setAppState push the current session data and
 * screen state to every registered control. Going inward, watch commands for start, pause, resume,
 * stop and save each act only while a matching flag is set; the phone arms flags through the
 * setters, and each command clears its flag once used. Most methods synchronize on this instance.
 */
package com.dradatro.android.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.getpebble.android.kit.PebbleKit;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.system.PauseSessionEvent;
import com.dradatro.android.events.system.ResumeSessionEvent;
import com.dradatro.android.events.system.SaveSessionExternalEvent;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.AppcessoryInterface.AppcessoryType;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.remoteControl.smartwatch.pebble.PebbleControl;
import com.dradatro.android.remoteControl.smartwatch.samsung.SamsungControl;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RemoteControlViewModel implements AppcessoryCommunicationDelegate {

    /**
     * Single-bit values, so several watches can be combined in one activeWatches mask, e.g. 0x0001
     * | 0x0004 gives 5.
     */
    public static final int SAMSUNG_PROJECT_B = 0x0001;
    public static final int SONY_SMARTWATCH = 0x0002;
    public static final int SONY_SMARTWATCH_2 = 0x0004;

    public static final String SMARTWATCH_BITMAKS = "watchBitmask";

    /**
     * Each state carries a fixed numeric code from 1 to 7, and lookup maps a code back to its
     * state.
     */
    public enum ScreenState {
        SPLASH_SCREEN(1),
        MAIN(2),
        MAIN_SESSION_RUNNING(3),
        MAIN_SESSION_PAUSED(4),
        HISTORY(5),
        PHONE_ATTENTION(6),
        SAVE_SESSION(7);

        private final int code;

        ScreenState(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        /**
         * Enum static fields are initialized after the constants exist, so the static block below
         * can walk every constant and fill this map once.
         */
        private static final Map<Integer, ScreenState> lookup = new HashMap<Integer, ScreenState>();

        static {
            for (ScreenState s : EnumSet.allOf(ScreenState.class))
                lookup.put(s.getCode(), s);
        }

        /**
         * Returns null for a code that no state has, e.g. 0 or 8.
         */
        public static ScreenState lookup(int code) {
            return lookup.get(code);
        }
    }


    private Context ctx;
    private DradatroConfiguration config;
    /**
     * Command gates checked by the on... handlers; each starts false, so the watch can do nothing
     * until the phone arms a command.
     */
    private boolean isPauseAllowed;
    private boolean isResumeAllowed;
    private boolean isStopAllowed;
    private boolean isStartAllowed;
    private boolean isCurrentHistorySessionNew;
    /**
     * Starts true and is not cleared by resetValues, so saving stays allowed until
     * saveSessionExternal consumes it or setSaveSessionAllowed changes it.
     */
    private boolean isSaveSessionAllowed = true;
    private RemoteControlSessionData sessionData;

    private final Map<AppcessoryType, AppcessoryInterface> controls = new HashMap<AppcessoryType, AppcessoryInterface>();

    private ScreenState screenState = ScreenState.SPLASH_SCREEN;

    public RemoteControlViewModel() {
        config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
    }

    private boolean isFeatureAvailable() {
        return this.config.isSmartwatchFeatureAvailable();
    }

    /**
     * The application context is stored, so the reference outlives the calling screen; later
     * broadcasts in onStartSession depend on it, so this must run before any start command
     * arrives.
     */
    synchronized public void initializeWatches(Context ctx, int activeWatches) {
        this.ctx = ctx.getApplicationContext();
        WatchSettingsViewModel settingsVm = DradatroViewModel.getInstance().getSettingsViewModel().getWatchSettingsViewModel();
        boolean requestRefreshScreen = false;

        // The Pebble control is connected only when its setting is on, a Pebble watch is connected
        // and the smartwatch feature is available.
        if (settingsVm.pebbleSettings.get() && PebbleKit.isWatchConnected(this.ctx) && isFeatureAvailable()) {
            PebbleControl pebbleControl = PebbleControl.getInstance(this.ctx);
            pebbleControl.onConnectionEstablished(this);

            requestRefreshScreen = true;
        }

        // A negative mask skips the bit checks, and the screen is refreshed only if a Pebble was
        // connected; a mask of zero or more always refreshes below.
        if (activeWatches < 0) {
            if (requestRefreshScreen) {
                requestRefreshScreen();
            }
        } else {
            // Tests one bit, e.g. activeWatches 5 gives 5 & 1 = 1, so this control is connected.
            if ((activeWatches & SAMSUNG_PROJECT_B) == SAMSUNG_PROJECT_B) {
                SamsungControl samsungControl = SamsungControl.getInstance(this.ctx);
                samsungControl.onConnectionEstablished(this);
                // The control is first given this delegate and then disconnected when its setting
                // is off.
                if (!settingsVm.samsungSettings.get())
                    samsungControl.disconnect();
            }

            // Sony settings are read, but no Sony watch is connected here
            settingsVm.sonySettings.get().booleanValue();
            settingsVm.sonySettings.get().booleanValue();

            requestRefreshScreen();
        }
    }

    @Override
    synchronized public void addControl(AppcessoryType type, AppcessoryInterface appcessoryInterface) {
        controls.put(type, appcessoryInterface);
    }

    @Override
    synchronized public void removeControl(AppcessoryType type) {
        controls.remove(type);
    }

    /**
     * Pushes the current sessionData, which is null until a setter provides it, and screenState to
     * every registered control; a null entry is skipped.
     */
    private void drawControlScreen() {
        Collection<AppcessoryType> types = controls.keySet();
        for (AppcessoryType type : types) {
            AppcessoryInterface control = controls.get(type);
            if (control != null)
                control.publishData(sessionData, screenState);
        }

    }

    public void setSessionData(RemoteControlSessionData sessionData) {
        this.sessionData = sessionData;
        drawControlScreen();
    }

    /**
     * Unlike setSessionData, this does not redraw, so controls see the history data on the next
     * setAppState or requestRefreshScreen.
     */
    public void setHistoryData(RemoteControlSessionData data, boolean isCurrentHistorySessionNew) {
        this.sessionData = data;
        this.isCurrentHistorySessionNew = isCurrentHistorySessionNew;
    }

    /**
     * Clears the four command gates but not the save gate; each setter below calls this first, so
     * only the gates it names stay open, e.g. setPauseAllowed(true) after setStartAllowed(true)
     * leaves only pause allowed.
     */
    private void resetValues() {
        isStartAllowed = false;
        isStopAllowed = false;
        isPauseAllowed = false;
        isResumeAllowed = false;
    }

    /**
     * Allow the watch to start a session
     */
    public void setStartAllowed(boolean startAllowed) {
        resetValues();
        this.isStartAllowed = startAllowed;
    }

    /**
     * Enable the PAUSE button on the watch
     */
    public void setPauseAllowed(boolean pauseAllowed) {
        resetValues();
        this.isPauseAllowed = pauseAllowed;
    }

    /**
     * Enable the STOP and RESUME buttons on the watch
     */
    public void setStopResumeAllowed(boolean stopAllowed, boolean resumeAllowed) {
        resetValues();
        this.isStopAllowed = stopAllowed;
        this.isResumeAllowed = resumeAllowed;
    }


    /**
     * Allow the watch to save the session
     */
    public void setSaveSessionAllowed(boolean saveSessionAllowed) {
        resetValues();
        this.isSaveSessionAllowed = saveSessionAllowed;
    }

    /**
     * A null state is treated as PHONE_ATTENTION, and that state clears all four command gates
     * through setStartAllowed(false) before the controls are redrawn.
     */
    public void setAppState(ScreenState screenState) {
        if (screenState == null) {
            screenState = ScreenState.PHONE_ATTENTION;
        }
        this.screenState = screenState;

        if (screenState == ScreenState.PHONE_ATTENTION) {
            this.setStartAllowed(false);
        }

        drawControlScreen();
    }

    public void setInactive() {
        // disallow all actions
        resetValues();
    }

    /**
     * Destroys the watch apps of all registered controls.
     */
    synchronized public void notifyWatchStop() {
        // The loop walks a copy of the map, so changes made to controls during the destroyWatchApp
        // calls cannot disturb the iteration.
        Map<AppcessoryType, AppcessoryInterface> controls = new HashMap<AppcessoryType, AppcessoryInterface>(this.controls);
        Set<AppcessoryType> types = controls.keySet();
        for (AppcessoryType type : types) {
            AppcessoryInterface control = controls.get(type);
            if (control != null) {
                control.destroyWatchApp();
            }
        }
    }

    /**
     * Destroys the watch app of one type but leaves its entry in controls; an absent type does
     * nothing.
     */
    synchronized public void disconnectWatch(AppcessoryType type) {
        AppcessoryInterface control = controls.get(type);
        if (control != null) {
            control.destroyWatchApp();
        }
    }

    @Override
    synchronized public boolean isGpsSignalAvailable() {
        CurrentSessionViewModel viewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        // Any non-zero value of isGpsAvailable counts as a signal.
        return viewModel.isGpsAvailable.get() != 0;
    }

    @Override
    public ScreenState getCurrentScreenState() {
        return screenState;
    }

    synchronized public boolean isLiveTrackingEnabled() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingEnabled.get();
    }

    synchronized public boolean isUserLoggedIn() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
    }

    synchronized public boolean isLiveTrackingAskEverySession() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getLiveTrackingSettings().liveTrackingAskEverySession.get();
    }

    @Override
    synchronized public void onStartSession() {
        // The gate is cleared before the broadcast, so a repeated press is ignored until the phone
        // calls setStartAllowed(true) again.
        if (isStartAllowed) {
            isStartAllowed = false;
            Intent startSessionIntent = new Intent("com.dradatro.android.pro2.remotecontrol.startSession");
            ctx.sendBroadcast(startSessionIntent);
        }
    }

    @Override
    synchronized public void onPauseSession() {
        // Pause and resume are sent as events through EventManager, each consuming its own gate in
        // the same one-shot way.
        if (isPauseAllowed) {
            isPauseAllowed = false;
            EventManager.getInstance().fire(new PauseSessionEvent(true));
        }
    }

    @Override
    synchronized public void onResumeSession() {
        if (isResumeAllowed) {
            isResumeAllowed = false;
            EventManager.getInstance().fire(new ResumeSessionEvent(true));
        }
    }

    @Override
    synchronized public void onStopSession() {
        // Stop calls the session view model's stop action directly instead of firing an event.
        if (isStopAllowed) {
            isStopAllowed = false;
            DradatroViewModel.getInstance().getCurrentSessionViewModel().performStopButtonAction();
        }
    }

    @Override
    public void requestRefreshScreen() {
        drawControlScreen();
    }

    @Override
    public boolean isSessionRunning() {
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        return currentSessionViewModel.sessionRunning.get();
    }

    @Override
    public boolean isSessionPaused() {
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        return currentSessionViewModel.sessionPaused.get();
    }

    @Override
    public int getSportType() {
        CurrentSessionViewModel currentSessionViewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel();
        return currentSessionViewModel.sportType.get();
    }

    @Override
    public boolean isHeartRateAvailable() {
        // False when no session data has been set or the reported heart rate is 0.
        return sessionData != null && sessionData.getHeartRate() != 0;

    }

    @Override
    public boolean isCurrentHistorySessionNew() {
        return isCurrentHistorySessionNew;
    }

    @Override
    public void saveSessionExternal(boolean saveSession, int feeling, int comment) {
        // One-shot: after one save request the gate stays closed until setSaveSessionAllowed(true)
        // is called.
        if (isSaveSessionAllowed) {
            isSaveSessionAllowed = false;
            EventManager.getInstance().fire(new SaveSessionExternalEvent(saveSession, feeling, comment));
        }
    }

}
