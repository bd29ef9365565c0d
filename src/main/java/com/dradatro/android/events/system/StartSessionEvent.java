package com.dradatro.android.events.system;

/**
 * Asks the session service to start recording a session, or to start again a recovered one.
 */
public class StartSessionEvent {

    private boolean liveTracking;
    private int sportType;
    private boolean recovered;
    private boolean timeContinued;
    private int source;
    private int sessionType;
    private boolean fromExternalDevice;
    private String externalDeviceType;

    public StartSessionEvent() {
    }

    public StartSessionEvent(boolean liveTracking, int sportType) {
        this.liveTracking = liveTracking;
        this.sportType = sportType;
    }

    /**
     * A recovered session is started again rather than started anew.
     */
    public boolean isRestart() {
        return recovered;
    }

    public void setRecovered(boolean recovered) {
        this.recovered = recovered;
    }

    /**
     * When restarting: true counts the time since the interruption into the session.
     */
    public boolean isTimeContinued() {
        return timeContinued;
    }

    public void setTimeContinued(boolean timeContinued) {
        this.timeContinued = timeContinued;
    }

    public boolean isLiveSession() {
        return liveTracking;
    }

    public void setLiveSession(boolean liveTracking) {
        this.liveTracking = liveTracking;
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
