/*
 * Bridges a Pebble watch app and the app's AppcessoryCommunicationDelegate through PebbleKit.
 * onConnectionEstablished must come first: it stores the delegate, registers a data receiver for
 * the app UUID, launches the watch app and adds this control to the delegate. publishData then
 * pushes dictionaries of screen state and session values, and onCommand turns incoming
 * dictionaries into delegate calls. destroyWatchApp undoes this and clears the delegate, after
 * which publishing and commands do nothing. One instance holds the application context, the UUID
 * read once from the configuration, and the delegate and receiver these paths share.
 */
package com.dradatro.android.remoteControl.smartwatch.pebble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.remoteControl.AppcessoryCommunicationDelegate;
import com.dradatro.android.remoteControl.AppcessoryInterface;
import com.dradatro.android.remoteControl.RemoteControlSessionData;
import com.dradatro.android.viewmodel.RemoteControlViewModel.ScreenState;
import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;

import java.util.UUID;

/**
 * The Pebble remote: starts the app's watch app on a connected Pebble, sends it the screen state
 * and session values, and hands its button presses on to the delegate. Without a configured watch
 * app UUID nothing is sent to the watch and the control does not register.
 */
public class PebbleControl implements AppcessoryInterface {

    private static final String TAG = "PebbleControl";

    // phone -> watch
    static final int KEY_SCREEN_STATE = 0;
    /**
     * These key numbers are the dictionary protocol shared with the watch app, so both sides must
     * use the same values.
     */
    static final int KEY_GPS_AVAILABLE = 1;
    static final int KEY_METRIC = 2;
    static final int KEY_HEART_RATE = 3;
    static final int KEY_SPORT_TYPE = 4;

    // watch -> phone
    static final int KEY_COMMAND = 10;
    static final int KEY_FEELING = 11;
    static final int KEY_COMMENT = 12;

    /**
     * These are the values of KEY_COMMAND. SAVE and DISCARD also read KEY_FEELING and KEY_COMMENT.
     */
    static final int COMMAND_START = 1;
    static final int COMMAND_PAUSE = 2;
    static final int COMMAND_RESUME = 3;
    static final int COMMAND_STOP = 4;
    static final int COMMAND_SAVE = 5;
    static final int COMMAND_DISCARD = 6;
    static final int COMMAND_REFRESH = 7;

    /**
     * Created lazily under getInstance's class lock.
     */
    private static PebbleControl instance;

    private final Context ctx;
    private final UUID appUuid;
    private AppcessoryCommunicationDelegate delegate;
    private BroadcastReceiver dataReceiver;

    private PebbleControl(Context ctx) {
        this.ctx = ctx;
        // A null UUID string leaves appUuid null, which disables every method. A malformed string
        // makes UUID.fromString throw IllegalArgumentException, so getInstance fails.
        String uuid = ((DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration()).getPebbleAppUuid();
        this.appUuid = uuid == null ? null : UUID.fromString(uuid);
    }

    public static synchronized PebbleControl getInstance(Context ctx) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no activity.
            instance = new PebbleControl(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Called when a Pebble is connected: listens for the watch app's commands, starts the watch
     * app and registers this control with the delegate.
     */
    public synchronized void onConnectionEstablished(AppcessoryCommunicationDelegate delegate) {
        if (appUuid == null) {
            Log.w(TAG, "no Pebble watch app configured");
            return;
        }
        this.delegate = delegate;
        // The receiver is registered once. A repeated connection reuses it but still replaces the
        // delegate, restarts the watch app and adds the control again.
        if (dataReceiver == null) {
            dataReceiver = PebbleKit.registerReceivedDataHandler(ctx, new PebbleKit.PebbleDataReceiver(appUuid) {
                @Override
                public void receiveData(Context context, int transactionId, PebbleDictionary data) {
                    // The acknowledgement is sent before the command is handled, so an exception
                    // in a handler does not prevent it.
                    PebbleKit.sendAckToPebble(context, transactionId);
                    onCommand(data);
                }
            });
        }
        PebbleKit.startAppOnPebble(ctx, appUuid);
        delegate.addControl(AppcessoryType.PEBBLE, this);
    }

    private void onCommand(PebbleDictionary data) {
        // The field is read once into a local because onCommand is not synchronized, so a
        // concurrent destroyWatchApp cannot null it between the check and the calls.
        AppcessoryCommunicationDelegate delegate = this.delegate;
        Long command = data.getInteger(KEY_COMMAND);
        // Messages without a command key, and messages that arrive with no delegate, are dropped.
        if (delegate == null || command == null) {
            return;
        }
        switch (command.intValue()) {
            case COMMAND_START:
                delegate.onStartSession();
                break;
            case COMMAND_PAUSE:
                delegate.onPauseSession();
                break;
            case COMMAND_RESUME:
                delegate.onResumeSession();
                break;
            case COMMAND_STOP:
                delegate.onStopSession();
                break;
            case COMMAND_SAVE:
            // For example, a dictionary with 10 set to 5 and 11 set to 3 calls
            // saveSessionExternal(true, 3, 0): a missing feeling or comment becomes 0, and DISCARD
            // passes false.
            case COMMAND_DISCARD:
                Long feeling = data.getInteger(KEY_FEELING);
                Long comment = data.getInteger(KEY_COMMENT);
                delegate.saveSessionExternal(command.intValue() == COMMAND_SAVE,
                        feeling == null ? 0 : feeling.intValue(), comment == null ? 0 : comment.intValue());
                break;
            case COMMAND_REFRESH:
                delegate.requestRefreshScreen();
                break;
            default:
                // Unknown command numbers are only logged.
                Log.w(TAG, "unknown command " + command);
        }
    }

    @Override
    public void publishData(RemoteControlSessionData sessionData, ScreenState screenState) {
        AppcessoryCommunicationDelegate delegate = this.delegate;
        if (appUuid == null || delegate == null) {
            return;
        }
        PebbleDictionary data = new PebbleDictionary();
        // The int is cast to byte for the uint8 field, so only the low 8 bits of getCode are sent;
        // codes must lie in 0 to 255.
        data.addUint8(KEY_SCREEN_STATE, (byte) screenState.getCode());
        data.addUint8(KEY_GPS_AVAILABLE, (byte) (delegate.isGpsSignalAvailable() ? 1 : 0));
        // Sport type and GPS availability come from the delegate and are sent even when
        // sessionData is null.
        data.addInt32(KEY_SPORT_TYPE, delegate.getSportType());
        // The metric flag and heart rate are added only with session data; otherwise those keys
        // are absent from the dictionary.
        if (sessionData != null) {
            data.addUint8(KEY_METRIC, (byte) (sessionData.isMetric() ? 1 : 0));
            data.addInt32(KEY_HEART_RATE, sessionData.getHeartRate());
        }
        PebbleKit.sendDataToPebble(ctx, appUuid, data);
    }

    /**
     * Closes the watch app, stops listening to it and leaves the delegate.
     */
    @Override
    public synchronized void destroyWatchApp() {
        if (appUuid == null) {
            return;
        }
        // The watch app is closed before the receiver is unregistered.
        PebbleKit.closeAppOnPebble(ctx, appUuid);
        if (dataReceiver != null) {
            // The receiver returned by registerReceivedDataHandler is unregistered from ctx and
            // then cleared, so a later connection registers a new one.
            ctx.unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }
        if (delegate != null) {
            // The control is removed from the delegate before the field is nulled, and publishData
            // and onCommand return early from then on.
            delegate.removeControl(AppcessoryType.PEBBLE);
            delegate = null;
        }
    }
}
