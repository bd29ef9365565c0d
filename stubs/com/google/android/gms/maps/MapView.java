// Stand-in for com.google.android.gms.maps.MapView of the Google Maps Android API v2 (the old
// Play-services release this app was written for is not served, and MapView.getMap() is gone from
// every served one). A renderer that draws nothing: the view stays empty, its GoogleMap keeps the
// camera, map type and settings it is given.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(this);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
    }

    /**
     * The map of this view, ready at once (the old API's getter).
     */
    public GoogleMap getMap() {
        return map;
    }

    /*
     * The lifecycle calls the old API asks for: nothing is loaded, so there is nothing to do.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    /**
     * Hands the map to the callback at once: there is nothing to load.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
