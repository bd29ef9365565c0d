package com.dradatro.android.data;

/**
 * Time and distance a session spent in the heart-rate zones, with the heart rates they were
 * computed from.
 */
public class HeartRateZoneStatistics {

    private int maxHr;
    private int restHr;
    private int overallDistance;
    private int overallDuration;

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public void setRestHr(int restHr) {
        this.restHr = restHr;
    }

    public int getOverallDistance() {
        return overallDistance;
    }

    public void setOverallDistance(int overallDistance) {
        this.overallDistance = overallDistance;
    }

    public int getOverallDuration() {
        return overallDuration;
    }

    public void setOverallDuration(int overallDuration) {
        this.overallDuration = overallDuration;
    }

    /**
     * Statistics are worth storing once some time was spent in the zones.
     */
    public boolean hasValidValues() {
        return overallDuration > 0;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public int getRestHr() {
        return restHr;
    }
}
