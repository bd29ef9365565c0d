package com.dradatro.android.remoteControl;

import com.dradatro.android.viewmodel.RemoteControlViewModel.ScreenState;

/**
 * A watch (accessory) that shows the app's state and sends its button presses to an
 * AppcessoryCommunicationDelegate.
 */
public interface AppcessoryInterface {

    enum AppcessoryType {
        PEBBLE,
        SAMSUNG
    }

    /**
     * Shows the session data (may be null) and the app's screen state on the watch.
     */
    void publishData(RemoteControlSessionData sessionData, ScreenState screenState);

    /**
     * Closes the app on the watch.
     */
    void destroyWatchApp();
}
