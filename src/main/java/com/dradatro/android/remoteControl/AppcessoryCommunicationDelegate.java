package com.dradatro.android.remoteControl;

import com.dradatro.android.remoteControl.AppcessoryInterface.AppcessoryType;
import com.dradatro.android.viewmodel.RemoteControlViewModel.ScreenState;

/**
 * The app side of a watch connection: a connected watch registers here, asks for the state to
 * show and hands on its button presses.
 */
public interface AppcessoryCommunicationDelegate {

    void addControl(AppcessoryType type, AppcessoryInterface appcessoryInterface);

    void removeControl(AppcessoryType type);

    boolean isGpsSignalAvailable();

    ScreenState getCurrentScreenState();

    void onStartSession();

    void onPauseSession();

    void onResumeSession();

    void onStopSession();

    void requestRefreshScreen();

    boolean isSessionRunning();

    boolean isSessionPaused();

    int getSportType();

    boolean isHeartRateAvailable();

    boolean isCurrentHistorySessionNew();

    void saveSessionExternal(boolean saveSession, int feeling, int comment);
}
