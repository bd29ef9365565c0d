/*
 * Robolectric tests that attach a TabletBoltMapFragment to a bare FragmentActivity and drive it
 * with a ride read back from the stored-ride helper. setUp records the ride, loads its GPS trace,
 * computes its splits and commits the fragment before each test. Each test then calls the
 * fragment's public route, highlight, map-type and colour methods directly. The results are read
 * from the fragment's googleMap and from its private traceOverlay field, which is reached by
 * reflection. The last test only needs a delayed draw that fires after the fragment is removed to
 * pass without an exception.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.StoredRides;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.maps.BoltPolylineTraceOverlay;
import com.dradatro.android.util.DradatroConstants.DradatroMapTypeEntry;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.SplitCalculator;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TabletBoltMapFragmentTest {

    private FragmentActivity activity;
    private TabletBoltMapFragment fragment;
    private SessionData ride;

    @Before
    public void setUp() throws Exception {
        // The manager that stores the ride is also the one that reads its GPS data back by the
        // returned id.
        ContentProviderManager manager = StoredRides.manager();
        // The first test asserts that the drawn line holds 21 points, the same count passed here.
        int id = StoredRides.record(manager, 1000000000L, 3, 21, 100f, null);
        ride = new SessionData();
        ride.gpsTrace = manager.getGpsData(id);
        ride.splitTableViewModel = new SplitTableViewModel(false, DradatroViewModel.getInstance().getSettingsViewModel());
        // The split table filled here travels with ride into DradatroUtils.getColoredTraceEvent in
        // the colouring test.
        SplitCalculator.calculateSplits(ride.splitTableViewModel, ride.gpsTrace, 100, null, null, null, 3);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = TabletBoltMapFragment.newInstance(true);
        // commitNow attaches the fragment synchronously, and idling the main looper then runs
        // whatever the attach posted, so each test starts with its views and map in place.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the private traceOverlay field by reflection, so renaming that field makes every
     * caller fail with NoSuchFieldException.
     */
    private BoltPolylineTraceOverlay trace() throws Exception {
        Field field = TabletBoltMapFragment.class.getDeclaredField("traceOverlay");
        field.setAccessible(true);
        return (BoltPolylineTraceOverlay) field.get(fragment);
    }

    @Test
    public void showsAStoredTraceFittedIntoTheMapWithItsMarkers() throws Exception {
        fragment.setRoute(ride.gpsTrace);
        fragment.setHighlightRoute(Arrays.asList(new LatLng(48.009, 16), new LatLng(48.018, 16)));
        fragment.fitRoute(false);

        // The camera must end on 48.009 N, 16 E with a zoom above 10, which means the fit frames
        // the small ride area rather than the whole world.
        LatLng target = fragment.googleMap.getCameraPosition().target;
        assertEquals(48.009, target.latitude, 0.001);
        assertEquals(16.0, target.longitude, 0.001);
        assertTrue(fragment.googleMap.getCameraPosition().zoom > 10);
        assertEquals(21, trace().getLines().get(0).getPoints().size());
        // Highlight markers stay off until setHighlightEnabled(true), and then there is one marker
        // for each of the two highlight points.
        assertTrue(trace().getHighlightMarkers().isEmpty());
        fragment.setHighlightEnabled(true);
        assertEquals(2, trace().getHighlightMarkers().size());

        // clearRoute must remove every polyline from the overlay.
        fragment.clearRoute();
        assertTrue(trace().getLines().isEmpty());
    }

    @Test
    public void mapTypeFollowsTheStoredLayerAndTheTrackItsColouring() throws Exception {
        fragment.setRoute(ride.gpsTrace);
        // The layer choice lives in the shared settings singleton, and updateMapType reads it on
        // each call.
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(DradatroMapTypeEntry.OSM_MAPNIK.asInt());
        fragment.updateMapType();
        // The OSM layer leaves the Google base map off (MAP_TYPE_NONE), while the satellite entry
        // selects MAP_TYPE_SATELLITE.
        assertEquals(GoogleMap.MAP_TYPE_NONE, fragment.googleMap.getMapType());
        DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.set(DradatroMapTypeEntry.GOOGLE_SATELLITE.asInt());
        fragment.updateMapType();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, fragment.googleMap.getMapType());

        fragment.updateTrackColor(ride, DradatroUtils.getColoredTraceEvent(activity, ride, null, 1));
        // Colouring mode 1 breaks the 21-point trace into 20 lines, one for each pair of
        // neighbouring points, and mode 0 goes back to a single line.
        assertEquals(20, trace().getLines().size());
        fragment.updateTrackColor(ride, DradatroUtils.getColoredTraceEvent(activity, ride, null, 0));
        assertEquals(1, trace().getLines().size());
    }

    @Test
    public void delayedRouteDrawIsDroppedWhenTheViewIsDestroyed() throws Exception {
        fragment.setRoute(ride.gpsTrace);
        // The draw is posted with a 150 ms delay. The fragment is removed before that time passes,
        // and the 300 ms idle then lets the posted draw run against a destroyed view.
        fragment.drawRouteDelayed(0, 0, 0, 0, false, 150);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
