/*
 * Drives ContentProviderManager the way a recording does: create a session, feed GPS points and
 * heart rates, end it, then finish it. The rows are read back through the content resolver and the
 * manager's getters. The tests pin down the row's times before and after ending, the batching of
 * GPS points, the recoverable-session id, the route marking, and the rollback when ending without
 * gradient data. setUp clears the singleton through reflection so that each test gets a manager on
 * its own application context.
 */
package com.dradatro.android.contentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.RouteViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderManagerTest {

    private ContentProviderManager manager;
    private CurrentSessionViewModel session;

    @Before
    public void setUp() throws Exception {
        // the singleton keeps the context of the test that created it
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = ContentProviderManager.getInstance(RuntimeEnvironment.getApplication());
        // A fresh view model for each test; createSession writes the new row id into its
        // internalSessionId.
        session = new CurrentSessionViewModel();
    }

    /**
     * The first argument is the timestamp, 1000*i, so point 29 has 29000. The other values only
     * vary with i.
     */
    private static SessionGpsData point(int i) {
        return new SessionGpsData(1000L * i, 47f + i / 1000f, 15f, 300f, 5f, 10f * i, 1000L * i);
    }

    /**
     * Returns the session row with the given _id, already positioned on it; the caller must close
     * the cursor.
     */
    private Cursor sessionRow(long id) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.SESSION_URI, null,
                "_id=?", new String[]{String.valueOf(id)}, null);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void newSessionRowIsUnfinishedAndGpsPointsAreWrittenFromTheThirtieth() {
        // Creating the session makes it the recoverable one until it is finished.
        manager.createSession(5000L, 7L, session, false);
        int id = session.internalSessionId.get();
        assertTrue(id > 0);
        assertEquals(id, manager.getRecoverableSessionId());
        Cursor row = sessionRow(id);
        // endTime starts equal to startTime, 5000, and keeps that value until endSession writes
        // the real end.
        assertEquals(5000L, row.getLong(row.getColumnIndex("startTime")));
        assertEquals(5000L, row.getLong(row.getColumnIndex("endTime")));
        row.close();

        // The first 29 points, 0 to 28, stay buffered and cannot yet be read through
        // getSessionGpsData.
        for (int i = 0; i < 29; i++) {
            manager.addGpsData(point(i));
        }
        assertEquals(0, manager.getSessionGpsData().size());
        // The 30th point makes the buffer readable: all 30 appear at once, each tagged with the
        // session id.
        manager.addGpsData(point(29));
        List<SessionGpsData> points = manager.getSessionGpsData();
        assertEquals(30, points.size());
        assertEquals(29000L, points.get(29).getTimestamp());
        assertEquals(id, points.get(29).getInternalSessionId());
    }

    @Test
    public void endedAndFinishedSessionHoldsItsTracesAndMarksItsRouteUsed() {
        ContentValues route = new ContentValues();
        route.put("globalRouteId", "r1");
        // A route row is inserted directly so that the session can point at its local id and at
        // the server id r1.
        long routeId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(DradatroContentProvider.ROUTE_URI, route));
        RouteViewModel routeViewModel = new RouteViewModel();
        routeViewModel.internalId.set(routeId);
        routeViewModel.serverRouteId.set("r1");
        session.routeViewModel.set(routeViewModel);

        manager.createSession(5000L, 7L, session, false);
        int id = session.internalSessionId.get();
        for (int i = 0; i < 3; i++) {
            manager.addGpsData(point(i));
        }
        // Heart rate is stored through an operation run by executeOperation, not through a manager
        // method.
        ContentProviderManager.executeOperation(new AddHeartRateDataOperation(manager, new HeartRateDataNew(1000L, 120)));
        session.duration.set(60000L);
        // Ending with GradientData writes endTime 65000 and a runtime of 60000, taken from
        // session.duration.
        manager.endSession(id, 65000L, session, new GradientData());
        manager.finishSession(id, WorkoutType.Type.Route, WorkoutType.SubType.None, false);

        // Finishing sets the recoverable id back to -1.
        assertEquals(-1, manager.getRecoverableSessionId());
        assertEquals(3, manager.getGpsData(id).size());
        assertEquals(120, manager.getHeartRateData(id).get(0).getHeartRate());
        // The three points are read back with getGpsData, while the buffered list is now empty.
        assertEquals(0, manager.getSessionGpsData().size());
        Cursor row = sessionRow(id);
        assertEquals(65000L, row.getLong(row.getColumnIndex("endTime")));
        assertEquals(60000L, row.getLong(row.getColumnIndex("runtime")));
        // The routeId column holds the server id r1, not the local row id of the route.
        assertEquals("r1", row.getString(row.getColumnIndex("routeId")));
        row.close();
        assertTrue(manager.routeExists(routeId));
        Cursor used = RuntimeEnvironment.getApplication().getContentResolver().query(DradatroContentProvider.ROUTE_URI, new String[]{"isUsed"},
                "_id=" + routeId, null, null);
        used.moveToFirst();
        // isUsed on the route row reads 1 once the session has been finished.
        assertEquals(1, used.getInt(0));
        used.close();
    }

    @Test
    public void endingWithoutGradientDataIsRolledBackAndTheSessionStaysUnfinished() {
        manager.createSession(5000L, 7L, session, false);
        int id = session.internalSessionId.get();
        // With null gradient data, endSession must leave no change behind.
        manager.endSession(id, 65000L, session, null);

        assertEquals(id, manager.getRecoverableSessionId());
        Cursor row = sessionRow(id);
        // endTime still equals startTime, so nothing from the failed endSession was kept, and the
        // session stays recoverable.
        assertEquals(5000L, row.getLong(row.getColumnIndex("endTime")));
        row.close();
    }
}
