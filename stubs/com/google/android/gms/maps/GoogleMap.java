// Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served). A renderer that draws nothing: it
// keeps the camera position, map type, gesture settings and tile overlays as they are set and tells
// the camera listener of each camera move. It has no location source, so it knows no location.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    /** The whole world, as the real map starts. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /**
     * Nothing is drawn, so the camera gets there at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    /**
     * Null: the map has no location source.
     */
    public Location getMyLocation() {
        return null;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options);
    }
}
