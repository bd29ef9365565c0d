package com.dradatro.android.remoteControl.smartwatch.samsung;

import android.content.Context;
import android.util.Log;

import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.viewmodel.RemoteControlViewModel.ScreenState;

/**
 * Stand-in for the app's Samsung watch control, which wraps the Samsung accessory SDK. That SDK is
 * not served, so no Samsung watch ever connects: the control never registers with the delegate and
 * shows nothing.
 */
public class SamsungControl implements AppcessoryInterface {

    private static SamsungControl instance;

    public static synchronized SamsungControl getInstance(Context ctx) {
        if (instance == null) {
            instance = new SamsungControl();
        }
        return instance;
    }

    /**
     * No accessory service is available, so no connection is made.
     */
    public void onConnectionEstablished(AppcessoryCommunicationDelegate delegate) {
        Log.i("SamsungControl", "Samsung accessory service not available");
    }

    public void disconnect() {
    }

    @Override
    public void publishData(RemoteControlSessionData sessionData, ScreenState screenState) {
    }

    @Override
    public void destroyWatchApp() {
    }
}
