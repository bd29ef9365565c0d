/*
 * Shows stored rides in the session preview fragment and checks its date, stats and workout text,
 * the map trace, the distance markers in metric and imperial units, the map type and trace
 * colouring popups with the settings they store, and sharing. Rides reach the fragment through a
 * HistorySessionSelectedEvent on the default EventBus, after which the test polls the main looper
 * until the ride and its GPS trace are loaded. setUp forces metric units and a user id of -1 in
 * the shared settings, and tearDown restores metric and destroys the activity, because the
 * settings singleton outlives each test.
 */
package com.dradatro.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.dradatro.android.activities.SocialSharingActivity;
import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.contentProvider.ContentProviderManager;
import com.dradatro.android.contentProvider.StoredRides;
import com.dradatro.android.events.ui.HistorySessionSelectedEvent;
import com.dradatro.android.maps.BoltPolylineTraceOverlay;
import com.dradatro.android.viewmodel.DradatroViewModel;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The preview of a stored ride, hosted in an activity as its code expects (no listener, no
 * external map). Goes to src/test/java/com/dradatro/android/fragments once SocialSharingActivity
 * is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPreviewFragmentTest {

    private ContentProviderManager manager;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private SessionPreviewFragment fragment;

    @Before
    public void setUp() throws Exception {
        manager = StoredRides.manager();
        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.set(User.UNIT_SYSTEM_METRIC);
        // -1 makes the user count as not logged in, which the share test relies on before setting
        // a real id.
        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.set(-1L);
        // The controller is kept so tearDown can run the activity through pause, stop and destroy.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = SessionPreviewFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        // Undoes the imperial switch made by the marker test so later tests start with metric
        // units.
        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.set(User.UNIT_SYSTEM_METRIC);
        controller.pause().stop().destroy();
    }

    /** Selects the ride and waits for both loaders (the row, then its traces). */
    private void show(int sessionId) throws InterruptedException {
        EventBus.getDefault().post(new HistorySessionSelectedEvent(sessionId));
        // The loads can finish outside the main looper, so the loop sleeps and runs the looper
        // until both the row and its GPS trace are set, giving up after about 500 × 10 ms = 5 s.
        for (int i = 0; i < 500 && (fragment.sessionData == null || fragment.sessionData.gpsTrace == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more run delivers the view updates posted by the last load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object mapField(String name) throws Exception {
        // getDeclaredField looks only at the map fragment's own class, not its superclasses.
        Field field = fragment.mapFragment.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment.mapFragment);
    }

    private BoltPolylineTraceOverlay trace() throws Exception {
        return (BoltPolylineTraceOverlay) mapField("traceOverlay");
    }

    private static void pick(int row) {
        // Takes the list from the most recently shown dialog, which is the popup opened by the
        // last click.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_list);
        list.performItemClick(null, row, row);
    }

    @Test
    public void showsAStoredRideWithItsTraceOnTheMap() throws Exception {
        int id = StoredRides.record(manager, 1000000000L, 3, 25, 100f, null);
        show(id);

        // The expected date uses the same date format as the app's locale, so the check holds
        // under any locale.
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(new java.util.Date(1000000000L)),
                fragment.dateView.getText().toString());
        assertEquals("00:04:00 - 2.40 km", fragment.statsView.getText().toString());
        assertEquals("Basic workout", fragment.workoutView.getText().toString());
        assertEquals(View.VISIBLE, fragment.actionShareView.getVisibility());
        // All 25 points passed to record end up in a single trace line.
        assertEquals(25, trace().getLines().get(0).getPoints().size());
    }

    @Test
    public void distanceMarkersStandAtEachKilometreOrMile() throws Exception {
        int id = StoredRides.record(manager, 1000000000L, 3, 36, 100f, null);
        show(id);
        fragment.actionDistanceMarkerView.performClick();
        // 3.5 km: markers at 1, 2 and 3 km
        assertEquals(3, trace().getHighlightMarkers().size());
        // The first marker lies 1000 m north of latitude 48, and a degree of latitude is about
        // 111195 m, so 1000 / 111195 degrees, within 0.0001.
        assertEquals(48 + 1000 / 111195.0, trace().getHighlightMarkers().get(0).getPosition().latitude, 0.0001);

        // Units are switched before the second ride loads, so its markers are laid out in miles.
        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().unitSystemDistance.set(User.UNIT_SYSTEM_IMPERIAL);
        int other = StoredRides.record(manager, 2000000000L, 3, 36, 100f, null);
        // Cleared so show waits for the new ride instead of returning at once on the old data.
        fragment.sessionData = null;
        show(other);
        fragment.actionDistanceMarkerView.performClick();
        // 3.5 km = 2.2 mi: markers at the first 160 m splits past 1 and 2 miles
        assertEquals(2, trace().getHighlightMarkers().size());
    }

    @Test
    public void mapTypeAndTraceColouringAreChosenFromTheirPopupsAndStored() throws Exception {
        show(StoredRides.record(manager, 1000000000L, 3, 25, 100f, null));

        fragment.actionMapTypeView.performClick();
        pick(1);
        // Row 1 of the map type popup is stored as layer 2 and gives a satellite map.
        assertEquals(2, DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().selectedMapLayer.get().intValue());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, ((GoogleMap) mapField("googleMap")).getMapType());

        fragment.actionColoredTraceView.performClick();
        pick(2);
        // Row 2 of the colouring popup is stored as option 1 and colours by speed, which also
        // shows the legend.
        assertEquals(1, DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.get().intValue());
        assertEquals(View.VISIBLE, fragment.coloredTraceLegendView.getVisibility());
        assertEquals("Speed", fragment.coloredTraceLabelView.getText().toString());
        // A coloured trace is split into one line per segment, so 25 points give 24 lines.
        assertEquals(24, trace().getLines().size());

        // pace needs the pro version: the go-pro link opens and the colouring stays
        fragment.actionColoredTraceView.performClick();
        pick(1);
        assertEquals(1, DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().lastColoredTraceOption.get().intValue());
        // The go-pro link starts as a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareOpensTheSharingScreenForALoggedInUserOnly() throws Exception {
        int id = StoredRides.record(manager, 1000000000L, 3, 25, 100f, null);
        show(id);

        fragment.actionShareView.performClick();
        // With id -1 the click only shows the not-logged-in toast and starts no activity.
        assertEquals(activity.getString(com.dradatro.android.roadbike.pro.R.string.user_not_logged_in), ShadowToast.getTextOfLatestToast());

        DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().id.set(5L);
        fragment.actionShareView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialSharingActivity.class.getName(), intent.getComponent().getClassName());
        // The sharing screen receives the ride id under the socialSharingSessionId extra.
        assertEquals(id, intent.getIntExtra("socialSharingSessionId", -1));
    }
}
