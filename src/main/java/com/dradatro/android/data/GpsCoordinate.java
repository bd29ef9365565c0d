/*
 * Holds one position as three floats and converts latitude and longitude to whole millionths of a
 * degree.
 */
package com.dradatro.android.data;

/**
 * A position: longitude and latitude in degrees, altitude in metres.
 */
public class GpsCoordinate {

    private float longitude;
    private float latitude;
    private float altitude;

    /**
     * Leaves all three values at 0 until the setters fill them; altitude has no setter, so it
     * stays 0 on this path.
     */
    public GpsCoordinate() {
    }

    public GpsCoordinate(float longitude, float latitude, float altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getAltitude() {
        return altitude;
    }

    /**
     * The latitude in millionths of a degree.
     */
    public int getLatitudeE6() {
        // Multiplies by a million and rounds to the nearest int: 48.2082 gives roughly 48208200,
        // with float precision limiting the last digits.
        return Math.round(latitude * 1E6f);
    }

    public int getLongitudeE6() {
        // Same conversion for longitude: 16.3738 gives roughly 16373800.
        return Math.round(longitude * 1E6f);
    }
}
