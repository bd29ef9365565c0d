/*
 * Map fragment that hosts a MapView and shows a session's GPS trace as two stacked polylines: a
 * wide translucent dark background line and a thinner blue line on top. It also shows a marker for
 * the first location fix and, for OSM layers, a tile overlay. The host must forward lifecycle
 * calls, which the fragment passes on to the MapView. Callers feed the trace in through setRoute
 * and place the camera through drawRoute or drawRouteDelayed; both post to a main-thread handler
 * that sets padding, centers and fits the route. Camera changes redraw the trace only when the
 * zoom changes and are then forwarded to an optional external listener. The isDetailMap argument
 * decides whether a route fit is animated and whether the camera ever follows the user's location.
 */
package com.dradatro.android.fragments.bolt;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.fragments.maps.googlev2.GoogleV2MapHelper;
import com.dradatro.android.maps.BoltPolylineTraceOverlay;
import com.dradatro.android.maps.GoogleV2OsmTileProvider;
import com.dradatro.android.maps.DradatroColorCalculator;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroConstants;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.ArrayList;
import java.util.List;

public class TabletBoltMapFragment extends Fragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMyLocationChangeListener {

    /**
     * Package-private and set in onCreateView. onDestroyView sets it back to null.
     */
    GoogleMap googleMap;
    private MapView mapView;
    /**
     * Created hidden at (0,0) and shown only once onMyLocationChange has a real fix.
     */
    private Marker myLocationMarker;
    /**
     * Optional listener that receives every camera change after this fragment has handled it.
     */
    private GoogleMap.OnCameraChangeListener cameraChangeListener;
    private BoltPolylineTraceOverlay backgroundTraceOverlay;
    private BoltPolylineTraceOverlay traceOverlay;
    /**
     * Non-null only while an OSM layer is shown. updateMapType removes it before choosing a new
     * layer.
     */
    private TileOverlay tileOverlay;
    /**
     * Null until the first location fix, and centerOnLocation does nothing while it is null.
     */
    private LatLng lastLocation;
    /**
     * Bound to the main looper, so posted route updates run on the UI thread. Pending posts are
     * cleared in onDestroyView.
     */
    private Handler handler;
    /**
     * When true, each drawRoute also follows the last location, as if centering were forced.
     */
    private boolean gesturesDisabled = false;
    private int trackColorMode;
    private boolean isDetailMap = false;
    /**
     * Starts at -1 so that the first camera change, at any real zoom level, counts as a zoom
     * change and redraws the trace.
     */
    private float lastZoom = -1f;

    /**
     * The flag goes into the arguments so it survives fragment recreation. onCreate reads it with
     * getArguments() without a null check, so this factory must be used.
     */
    public static TabletBoltMapFragment newInstance(boolean isDetailMap) {
        TabletBoltMapFragment fragment = new TabletBoltMapFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDetailMap", isDetailMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isDetailMap = getArguments().getBoolean("isDetailMap");
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_bolt, container, false);
        if (view != null) {
            this.mapView = (MapView) view.findViewById(R.id.fragment_map_bolt_map);
            if (mapView != null) {
                // MapView must receive onCreate with the saved state before the map is used. The
                // later lifecycle methods forward onResume, onPause, onLowMemory and onDestroy in
                // the same way.
                mapView.onCreate(savedInstanceState);

                // Initializes the Maps API so BitmapDescriptorFactory can be used for the marker
                // icon below.
                MapsInitializer.initialize(getActivity());

                this.googleMap = mapView.getMap();
                this.googleMap.getUiSettings().setZoomControlsEnabled(false);
                this.googleMap.getUiSettings().setCompassEnabled(false);

                // A flat marker anchored at its center, so the icon sits exactly on the fix and
                // lies on the map plane. It stays hidden until a location arrives.
                myLocationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(0, 0)).anchor(0.5f, 0.5f)
                        .flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mylocation)));
                myLocationMarker.setVisible(false);
                // The built-in location layer is enabled only to receive a fix. onMyLocationChange
                // turns it off after the first fix, and the custom marker takes its place.
                this.googleMap.setMyLocationEnabled(true);
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.setOnMyLocationChangeListener(this);
                googleMap.setOnCameraChangeListener(this);

                // Converts 9 dp and 5 dp to pixels; for example, at density 2.0 this gives 18 and
                // 10 px. Because the background line is wider and mostly transparent black, it
                // shows as a shadow around the trace.
                final int backgroundWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 9,
                        getActivity().getResources().getDisplayMetrics());
                final int traceWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5,
                        getActivity().getResources().getDisplayMetrics());

                // The background overlay is created first and the blue trace second, both on the
                // same map.
                this.backgroundTraceOverlay = new BoltPolylineTraceOverlay(getActivity(), googleMap, Color.argb(34, 0, 0, 0), backgroundWidth, 2f, false, false);
                this.traceOverlay = new BoltPolylineTraceOverlay(getActivity(), googleMap, Color.argb(238, 42, 138, 254), traceWidth, 3f, true, false);
                traceOverlay.setIsDetailMap(isDetailMap);
            }
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued drawRoute runnables, since they dereference googleMap, which is set to
        // null a few lines below.
        handler.removeCallbacksAndMessages(null);
        this.mapView.onDestroy();
        this.mapView = null;

        if (googleMap != null) {
            this.googleMap.setOnCameraChangeListener(null);
            this.googleMap = null;
        }

        // The external listener is dropped along with the map, so a listener has to be set again
        // for a new view.
        this.cameraChangeListener = null;
    }

    public final void setCameraChangeListener(GoogleMap.OnCameraChangeListener cameraChangeListener) {
        this.cameraChangeListener = cameraChangeListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }

    /**
     * Same as drawRouteDelayed with zero delay; the work is still posted, so it runs after the
     * current main-thread message.
     */
    public final void drawRoute(int maxHeight, int startPadding, int endPadding, int widthOffset, boolean animateToRoute) {
        drawRouteDelayed(maxHeight, startPadding, endPadding, widthOffset, animateToRoute, 0);
    }

    public final void drawRouteDelayed(final int maxHeight, final int startPadding, final int endPadding, final int widthOffset, final boolean animateToRoute, long delay) {
        // Posted to the main handler so it runs after pending work, after the delay (ms); the
        // arguments are the map's padding at the left, top, right and bottom.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                googleMap.setPadding(maxHeight, startPadding, endPadding, widthOffset);
                // Called with forceCenter false, so it moves the camera only when gestures are
                // disabled and a fix exists.
                centerOnLocation(false);

                // Only a detail map with animateToRoute set gets the 350 ms animated fit. In every
                // other case the camera jumps to the route bounds without animation.
                if (animateToRoute) {
                    if (isDetailMap) {
                        animateToRoute(widthOffset);
                    } else {
                        fitRoute(false);
                    }
                } else {
                    fitRoute(false);
                }
            }
        }, delay);
    }

    /**
     * Skipped on detail maps. Zoom is kept at 16 or more: a camera at zoom 12 moves in to 16,
     * while one at 18 stays at 18. The move animates over 350 ms.
     */
    final void centerOnLocation(boolean forceCenter) {
        if (!isDetailMap && (forceCenter || gesturesDisabled) && lastLocation != null) {
            float usedZoom = Math.max(16f, googleMap.getCameraPosition().zoom);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, usedZoom), 350, null);
        }
    }

    /**
     * Besides blocking all map gestures, this makes later drawRoute calls keep the camera on the
     * last location.
     */
    public final void setGesturesDisabled(boolean gesturesDisabled) {
        this.gesturesDisabled = gesturesDisabled;
        googleMap.getUiSettings().setAllGesturesEnabled(!gesturesDisabled);
    }

    /**
     * An animated fit lasts 750 ms, compared with 350 ms for animateToRoute.
     */
    public final void fitRoute(boolean animated) {
        fitBoundsToRoute(animated, 750);
    }

    public final void animateToRoute(int widthOffset) {
        fitBoundsToRoute(true, 350);
    }

    /**
     * Does nothing when the trace overlay returns no bounds or the fragment is detached. The
     * padding comes from GoogleV2MapHelper in pixels. The fit is skipped while the map is no wider
     * than that padding, for example at width 0 before layout.
     */
    private void fitBoundsToRoute(boolean animated, int duration) {
        LatLngBounds latLngBounds = traceOverlay.getBounds();
        if (latLngBounds != null && getActivity() != null) {
            int targetWidth = GoogleV2MapHelper.getBoundsPadding(getActivity());

            if (mapView != null && mapView.getWidth() > targetWidth) {
                if (animated) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, targetWidth), duration, null);
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, targetWidth));
                }
            }
        }
    }

    /**
     * The map delivers the bitmap to the callback asynchronously, not before this method returns.
     */
    public final void takeSnapshot(GoogleMap.SnapshotReadyCallback callback) {
        this.googleMap.snapshot(callback);
    }

    /**
     * Converts each GPS sample to a LatLng in order. Both overlays are cleared and then given the
     * same list, so they always show the same path; an empty list leaves both cleared.
     */
    public final void setRoute(List<SessionGpsData> traceList) {
        List<LatLng> tracePoints = new ArrayList<LatLng>();

        for (SessionGpsData data : traceList) {
            tracePoints.add(new LatLng(data.getLatitude(), data.getLongitude()));
        }

        this.backgroundTraceOverlay.clear();
        this.traceOverlay.clear();
        this.backgroundTraceOverlay.setPoints(tracePoints);
        this.traceOverlay.setPoints(tracePoints);
    }

    public final void clearRoute() {
        this.backgroundTraceOverlay.clear();
        this.traceOverlay.clear();
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
            googleMap.setOnMyLocationChangeListener(null);

            lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
            this.myLocationMarker.setVisible(true);
            this.myLocationMarker.setPosition(lastLocation);

            // Forces centering even when gestures are enabled, but centerOnLocation still does
            // nothing on a detail map.
            centerOnLocation(true);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Pans at the same zoom skip the redraw, so only zoom changes rebuild the trace at the new
        // scale.
        if (cameraPosition.zoom != lastZoom) {
            this.traceOverlay.redraw(false);
            lastZoom = cameraPosition.zoom;
        }

        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public final void setHighlightEnabled(boolean enabled) {
        this.traceOverlay.setHighlightEnabled(enabled);
    }

    public final void setHighlightRoute(List<LatLng> highlightTrace) {
        this.traceOverlay.setHighlightPoints(highlightTrace);
    }

    /**
     * Tiles come from GoogleV2OsmTileProvider for the given entry. They are visible at once and
     * use z-index 0.5.
     */
    private TileOverlayOptions createTileOverlayOptions(DradatroConstants.DradatroMapTypeEntry dradatroMapTypeEntry) {
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.visible(true);
        tileOverlayOptions.tileProvider(new GoogleV2OsmTileProvider(getActivity(), dradatroMapTypeEntry));
        tileOverlayOptions.zIndex(0.5f);
        return tileOverlayOptions;
    }

    public final void updateMapType() {
        // The layer is read from the app settings at call time, so call this again after the
        // setting changes.
        DradatroConstants.DradatroMapTypeEntry dradatroMapTypeEntry = DradatroConstants.DradatroMapTypeEntry
                .getMapType(DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get().intValue());

        // Removing the old overlay first keeps layers from stacking when switching between OSM
        // types, and leaves none when switching to a Google type.
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }

        // Google entries only set the base map type. OSM entries turn the base map off and draw
        // their own tiles. Any other entry removes the overlay and leaves the map type as it was.
        if (dradatroMapTypeEntry == DradatroConstants.DradatroMapTypeEntry.GOOGLE_MAP) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (dradatroMapTypeEntry == DradatroConstants.DradatroMapTypeEntry.GOOGLE_SATELLITE) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (dradatroMapTypeEntry == DradatroConstants.DradatroMapTypeEntry.GOOGLE_TERRAIN) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else if (dradatroMapTypeEntry == DradatroConstants.DradatroMapTypeEntry.OSM_OPENCYCLEMAP) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            tileOverlay = googleMap.addTileOverlay(createTileOverlayOptions(DradatroConstants.DradatroMapTypeEntry.OSM_OPENCYCLEMAP));
        } else if (dradatroMapTypeEntry == DradatroConstants.DradatroMapTypeEntry.OSM_MAPNIK) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            tileOverlay = googleMap.addTileOverlay(createTileOverlayOptions(DradatroConstants.DradatroMapTypeEntry.OSM_MAPNIK));
        }
    }

    public final void updateTrackColor(final SessionData sessionData, MapTrackColorChangedEvent mapTrackColorChangedEvent) {
        // Mode 0 turns coloring off. Any other value builds a color calculator from the session's
        // split items, the event and the number of GPS points.
        this.trackColorMode = mapTrackColorChangedEvent.getTrackColorMode();

        // mode 0: plain track without coloring
        if (this.trackColorMode == 0) {
            this.traceOverlay.setColoredTrack(false);
            this.traceOverlay.setColoredTrackVisible(false);
        } else {
            DradatroColorCalculator colorCalculator = new DradatroColorCalculator(getActivity(), sessionData.splitTableViewModel.Items, mapTrackColorChangedEvent, sessionData.gpsTrace.size());
            this.traceOverlay.setColorCalculator(getActivity(), colorCalculator);
            this.traceOverlay.setColoredTrack(true);
            this.traceOverlay.setColoredTrackVisible(true);
        }
    }
}
