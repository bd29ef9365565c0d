package com.dradatro.android.data;

/**
 * What a session covered in one gradient zone (downhill, flat, uphill): distance (m), duration
 * (ms), and the average and steepest gradient (%).
 */
public class GradientZoneData {

    public enum ZoneType {
        TYPE_DOWN, TYPE_FLAT, TYPE_UP
    }

    private final ZoneType zoneType;
    private int distance;
    private long duration;
    private float average;
    private float max;

    public GradientZoneData(ZoneType zoneType) {
        this.zoneType = zoneType;
    }

    public ZoneType getZoneType() {
        return zoneType;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    /**
     * A zone counts when some distance was covered in it, and with checkDuration also some time.
     */
    public boolean isValid(boolean checkDuration) {
        return distance > 0 && (!checkDuration || duration > 0);
    }
}
