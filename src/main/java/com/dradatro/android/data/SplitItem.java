package com.dradatro.android.data;

/**
 * One row of a split table: a stretch of the session from the end of the previous split, with its
 * own distance (m) and time (ms), and the session's distance and time at its end.
 */
public class SplitItem {

    private final float distance;
    private final long duration;
    private final float overallDistance;
    private final long overallDuration;

    public SplitItem(float distance, long duration, float overallDistance, long overallDuration) {
        this.distance = distance;
        this.duration = duration;
        this.overallDistance = overallDistance;
        this.overallDuration = overallDuration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public float getOverallDistance() {
        return overallDistance;
    }

    public long getOverallDuration() {
        return overallDuration;
    }

    /**
     * The split's average speed in km/h, 0 for a split without time.
     */
    public float getAverageSpeed() {
        if (duration <= 0) {
            return 0f;
        }
        return distance / duration * 3600f;
    }

    /*
     * Set when a stored session's splits are computed: where the split ends, the altitude (m)
     * there and the average heart rate (bpm, 0 without one) over the split.
     */
    private GpsCoordinate referenceLocation;
    private float elevation;
    private int heartRate;

    public GpsCoordinate getReferenceLocation() {
        return referenceLocation;
    }

    public void setReferenceLocation(GpsCoordinate referenceLocation) {
        this.referenceLocation = referenceLocation;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
