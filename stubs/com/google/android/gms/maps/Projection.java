// Stand-in for com.google.android.gms.maps.Projection of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Works out what a view of the given size sees of a Web Mercator map (256 dp tiles) from the camera
 * position. Tilt and bearing are not taken into account: the region is that of a north-up,
 * untilted camera.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int widthPx;
    private final int heightPx;
    private final float density;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        this.camera = camera;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double worldSize = 256.0 * Math.pow(2.0, camera.zoom) * density;
        double centerX = (camera.target.longitude + 180.0) / 360.0 * worldSize;
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double centerY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;

        double halfWidth = Math.min(widthPx / 2.0, worldSize / 2.0);
        double north = latitudeAt(Math.max(0.0, centerY - heightPx / 2.0), worldSize);
        double south = latitudeAt(Math.min(worldSize, centerY + heightPx / 2.0), worldSize);
        double west = (centerX - halfWidth) / worldSize * 360.0 - 180.0;
        double east = (centerX + halfWidth) / worldSize * 360.0 - 180.0;
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    private static double latitudeAt(double y, double worldSize) {
        double n = Math.PI - 2.0 * Math.PI * y / worldSize;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
