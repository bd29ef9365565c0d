// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served): a camera move, made by
// CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position) {
        this(position, null, 0);
    }

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The position the camera moves to, on a map of the given size (px) and density. A move to
     * bounds centres them and takes the largest zoom (up to 21) at which they fit, less the padding
     * on each side, into a north-up Web Mercator map (256 dp tiles).
     */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return position;
        }
        if (width - 2 * padding <= 0 || height - 2 * padding <= 0) {
            throw new IllegalStateException("Map size can't be 0 or less than the padding");
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double east = bounds.northeast.longitude;
        double west = bounds.southwest.longitude;
        double lngFraction = ((east - west) + 360.0) % 360.0 / 360.0;
        double latFraction = Math.abs(south - north);
        double tile = 256.0 * density;
        double zoom = 21.0;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, Math.log((width - 2 * padding) / (tile * lngFraction)) / Math.log(2));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, Math.log((height - 2 * padding) / (tile * latFraction)) / Math.log(2));
        }
        double centerY = (north + south) / 2;
        double centerLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY))));
        LatLng target = new LatLng(centerLat, west + lngFraction * 180.0);
        return new CameraPosition(target, (float) Math.max(0.0, zoom), current.tilt, current.bearing);
    }

    /** The latitude's place from the top (0) to the bottom (1) of the Web Mercator world. */
    private static double mercatorY(double latitude) {
        double sinLat = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
    }
}
