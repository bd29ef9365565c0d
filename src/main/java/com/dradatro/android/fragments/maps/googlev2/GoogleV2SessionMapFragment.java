package com.dradatro.android.fragments.maps.googlev2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * The Google Maps v2 map of the session screen. While locked it takes no gestures (the small map
 * on the session page); unlocked it can be panned, zoomed, rotated and tilted (the fullscreen map).
 * With north up it can't be rotated and turns north up; in download mode it takes only scroll
 * and zoom, so the marked area stays a north-up box.
 */
public class GoogleV2SessionMapFragment extends Fragment {
    private static final String ARG_MAP_LOCKED = "mapLocked";

    private GoogleMap googleMap;
    private MapView mapView;
    private boolean mapLocked;
    private boolean alignNorth;
    private boolean downloadMode;

    /**
     * @param mapLocked Whether the map starts locked (no gestures).
     */
    public static GoogleV2SessionMapFragment newInstance(boolean mapLocked) {
        GoogleV2SessionMapFragment fragment = new GoogleV2SessionMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MAP_LOCKED, mapLocked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapLocked = getArguments() != null && getArguments().getBoolean(ARG_MAP_LOCKED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                applyGestures();
            }
        });
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        googleMap = null;
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    /**
     * The map, or null while the view is not there.
     */
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public void setMapLocked(boolean mapLocked) {
        this.mapLocked = mapLocked;
        applyGestures();
    }

    public void setAlignNorth(boolean alignNorth) {
        this.alignNorth = alignNorth;
        if (alignNorth) {
            turnNorthUp(true);
        }
        applyGestures();
    }

    /**
     * @param downloadMode Whether the map is used to mark the area of a tile download.
     * @param animated     Whether the camera turns north up animated when download mode starts.
     */
    public void setDownloadMode(boolean downloadMode, boolean animated) {
        this.downloadMode = downloadMode;
        if (downloadMode) {
            turnNorthUp(animated);
        }
        applyGestures();
    }

    private void turnNorthUp(boolean animated) {
        if (googleMap == null) {
            return;
        }
        CameraPosition northUp = new CameraPosition.Builder(googleMap.getCameraPosition()).bearing(0.0f).tilt(0.0f).build();
        if (animated) {
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(northUp));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(northUp));
        }
    }

    private void applyGestures() {
        if (googleMap == null) {
            return;
        }
        UiSettings uiSettings = googleMap.getUiSettings();
        if (mapLocked) {
            uiSettings.setAllGesturesEnabled(false);
        } else if (downloadMode) {
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setZoomGesturesEnabled(true);
        } else {
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setRotateGesturesEnabled(!alignNorth);
        }
    }
}
