/*
 * Points, highlight points and colouring options are held in fields. Each redraw removes the
 * polylines it added before (kept in lines) and adds new ones, and drawHighlights does the same
 * for its markers, so only the current drawing stays on the map. setColorCalculator and
 * setColoredTrack only store their value, which takes effect at the next redraw.
 */
package com.dradatro.android.maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dradatro.android.roadbike.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a trace on a map as a polyline of one colour, or, as a coloured track, as one line per
 * stretch between two points in the colour of its first point. An overlay that shows highlights
 * puts a marker on each highlight point (e.g. every kilometre) while they are enabled.
 */
public class BoltPolylineTraceOverlay {

    private final GoogleMap map;
    private final int color;
    private final int width;
    private final float zIndex;
    private final boolean showsHighlights;
    private final boolean geodesic;

    private final List<LatLng> points = new ArrayList<LatLng>();
    private final List<Polyline> lines = new ArrayList<Polyline>();
    private final List<LatLng> highlightPoints = new ArrayList<LatLng>();
    private final List<Marker> highlightMarkers = new ArrayList<Marker>();
    private boolean highlightEnabled;
    private boolean coloredTrack;
    private boolean coloredTrackVisible;
    private DradatroColorCalculator colorCalculator;

    public BoltPolylineTraceOverlay(Context context, GoogleMap map, int color, int width, float zIndex, boolean showsHighlights, boolean geodesic) {
        this.map = map;
        this.color = color;
        this.width = width;
        this.zIndex = zIndex;
        this.showsHighlights = showsHighlights;
        this.geodesic = geodesic;
    }

    /**
     * The overlay draws the same on the detail map and on the others.
     */
    public void setIsDetailMap(boolean isDetailMap) {
    }

    /**
     * The box around the trace, null without points.
     */
    public LatLngBounds getBounds() {
        if (points.isEmpty()) {
            return null;
        }
        // Starting from the opposite extremes lets the first point set all four sides. Example:
        // points (48.1, 11.5) and (48.2, 11.4) give south 48.1, west 11.4, north 48.2 and east
        // 11.5.
        double south = 90, west = 180, north = -90, east = -180;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public void clear() {
        points.clear();
        redraw(true);
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        redraw(true);
    }

    /**
     * Draws the trace again; withHighlights also puts its highlight markers again.
     */
    public void redraw(boolean withHighlights) {
        // Earlier polylines are removed first; otherwise each redraw would leave the old trace
        // under the new one.
        for (Polyline line : lines) {
            line.remove();
        }
        lines.clear();
        // A line needs two points, so zero or one point leaves no trace on the map, though a
        // single point still allows highlight markers.
        if (points.size() > 1) {
            int[] colors = coloredTrack && coloredTrackVisible && colorCalculator != null ? colorCalculator.getColors() : null;
            // The colours must match the points one to one; any other count, or no colours, falls
            // back to one line in the overlay's colour. Example: four points and four colours give
            // three segments coloured colors[0], colors[1] and colors[2]; the last colour is
            // unused.
            if (colors != null && colors.length == points.size()) {
                for (int i = 0; i + 1 < points.size(); i++) {
                    lines.add(map.addPolyline(options(colors[i]).addAll(points.subList(i, i + 2))));
                }
            } else {
                lines.add(map.addPolyline(options(color).addAll(points)));
            }
        }
        // Callers that change only the track colouring pass false, since the markers do not depend
        // on the lines.
        if (withHighlights) {
            drawHighlights();
        }
    }

    private PolylineOptions options(int lineColor) {
        return new PolylineOptions().color(lineColor).width(width).zIndex(zIndex).geodesic(geodesic);
    }

    private void drawHighlights() {
        for (Marker marker : highlightMarkers) {
            marker.remove();
        }
        highlightMarkers.clear();
        // Old markers go even when none are added, so disabling highlights or clearing the points
        // takes them off the map; markers also need at least one trace point, not just highlight
        // points.
        if (showsHighlights && highlightEnabled && !points.isEmpty()) {
            for (LatLng point : highlightPoints) {
                // Anchor 0.5, 0.5 centres the icon on the highlight point.
                highlightMarkers.add(map.addMarker(new MarkerOptions().position(point).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker))));
            }
        }
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        drawHighlights();
    }

    public void setHighlightPoints(List<LatLng> highlightPoints) {
        this.highlightPoints.clear();
        this.highlightPoints.addAll(highlightPoints);
        drawHighlights();
    }

    /**
     * The markers drawn for the highlight points.
     */
    public List<Marker> getHighlightMarkers() {
        // The returned list is the one the next highlight rebuild clears and refills.
        return highlightMarkers;
    }

    /**
     * The lines the trace is drawn with.
     */
    public List<Polyline> getLines() {
        return lines;
    }

    public void setColorCalculator(Context context, DradatroColorCalculator colorCalculator) {
        this.colorCalculator = colorCalculator;
    }

    public void setColoredTrack(boolean coloredTrack) {
        // Takes effect at the next redraw, for example from setColoredTrackVisible or setPoints.
        this.coloredTrack = coloredTrack;
    }

    public void setColoredTrackVisible(boolean coloredTrackVisible) {
        this.coloredTrackVisible = coloredTrackVisible;
        // Passes false so toggling the colouring keeps the existing highlight markers.
        redraw(false);
    }
}
