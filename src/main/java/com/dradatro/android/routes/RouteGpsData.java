package com.dradatro.android.routes;

/**
 * One point of a route: the distance from the route's start (m) and its altitude (m).
 */
public class RouteGpsData {

    private final float distance;
    private final float altitude;

    public RouteGpsData(float distance, float altitude) {
        this.distance = distance;
        this.altitude = altitude;
    }

    public float getDistance() {
        return distance;
    }

    public float getAltitude() {
        return altitude;
    }
}
