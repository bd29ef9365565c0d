package com.dradatro.android.remoteControl;

/**
 * The values a watch shows for the running (or last) session: the unit system and the current
 * heart rate (0 when no heart rate is measured).
 */
public class RemoteControlSessionData {

    private boolean metric = true;
    private int heartRate;

    public boolean isMetric() {
        return metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
