/*
 * Carries one GPS sample of a session. The full constructor fills every value except
 * internalSessionId, which a setter adds afterwards. Apart from that id, speed is the only value
 * that can change after construction.
 */
package com.dradatro.android.data;

/**
 * One GPS point of a session: where (degrees, metres), the speed there, the distance and the
 * session time (ms) reached, and when it was taken.
 */
public class SessionGpsData {

    /**
     * Stays 0 until setInternalSessionId is called, so a point made by either constructor belongs
     * to no session until then.
     */
    private long internalSessionId;
    private long timestamp;
    private float latitude;
    private float longitude;
    private float altitude;
    private float speed;
    private float distance;
    private long duration;

    /**
     * Leaves every value at 0, and with setters only for the id and speed, the result is a point
     * at 0,0 with no time or distance.
     */
    public SessionGpsData() {
    }

    public SessionGpsData(long timestamp, float latitude, float longitude, float altitude, float speed, float distance, long duration) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.distance = distance;
        this.duration = duration;
    }

    public long getInternalSessionId() {
        return internalSessionId;
    }

    public void setInternalSessionId(long internalSessionId) {
        this.internalSessionId = internalSessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The only measured value that can be overwritten, so a later step can replace the raw speed
     * in place.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
