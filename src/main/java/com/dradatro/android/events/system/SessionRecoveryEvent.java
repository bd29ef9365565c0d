package com.dradatro.android.events.system;

import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.util.List;

/**
 * Hands a session recovered after the app was stopped to the session service, with the traces
 * stored so far; timeContinued true counts the interruption into the session's time.
 */
public class SessionRecoveryEvent {

    private final boolean timeContinued;
    private List<SessionGpsData> sessionData;
    private List<AltitudeData> altitudeData;
    private List<HeartRateDataNew> heartRateData;

    public SessionRecoveryEvent(boolean timeContinued) {
        this.timeContinued = timeContinued;
    }

    public boolean isTimeContinued() {
        return timeContinued;
    }

    public List<SessionGpsData> getSessionData() {
        return sessionData;
    }

    public void setSessionData(List<SessionGpsData> sessionData) {
        this.sessionData = sessionData;
    }

    public List<AltitudeData> getAltitudeData() {
        return altitudeData;
    }

    public void setAltitudeData(List<AltitudeData> altitudeData) {
        this.altitudeData = altitudeData;
    }

    public List<HeartRateDataNew> getHeartRateData() {
        return heartRateData;
    }

    public void setHeartRateData(List<HeartRateDataNew> heartRateData) {
        this.heartRateData = heartRateData;
    }
}
