/*
 * Immutable event with four values fixed at construction and read through getters: an int source,
 * an int session type, whether an external device started the session, and that device's type
 * string.
 */
package com.dradatro.android.events.system;


/**
 * Fired by the session service once a session has started recording.
 */
public class SessionStartedEvent {

    private final int source;

    private final int sessionType;

    private final boolean fromExternalDevice;

    /**
     * Kept as given; nothing here checks it against fromExternalDevice.
     */
    private final String externalDeviceType;

    public SessionStartedEvent(int source, int sessionType, boolean fromExternalDevice, String externalDeviceType) {
        this.source = source;
        this.sessionType = sessionType;
        this.fromExternalDevice = fromExternalDevice;
        this.externalDeviceType = externalDeviceType;
    }

    public int getSource() {
        return source;
    }

    public int getSessionType() {
        return sessionType;
    }

    public boolean isFromExternalDevice() {
        return fromExternalDevice;
    }

    public String getExternalDeviceType() {
        return externalDeviceType;
    }
}
