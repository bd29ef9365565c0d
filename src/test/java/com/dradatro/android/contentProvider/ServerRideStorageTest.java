/*
 * Tests the round trip between a locally stored ride and the server format.
 * BuildSessionUploadRequestOperation turns a session row with traces, heart-rate zones and
 * gradient zones into a RunSessionUploadRequest. fromServer turns that request into the server's
 * detail response. insertSessionDetail stores the response as a row keyed by serverSessionId. The
 * second test inserts the same server id twice and expects the row and its sensor to be updated,
 * not duplicated.
 */
package com.dradatro.android.contentProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.net.DradatroWebserviceDataWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ServerRideStorageTest {

    private ContentProviderManager manager;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Resets the manager singleton through reflection so that it is built on this test's
        // application context.
        Field instance = ContentProviderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = ContentProviderManager.getInstance(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds a heart-rate zone from a name, a distance and a duration.
     */
    private static Zone zone(String name, int distance, int duration) {
        Zone zone = new Zone();
        zone.setName(name);
        zone.setDistance(distance);
        zone.setDuration(duration);
        return zone;
    }

    /** The server's answer for the ride the upload request describes, under the given id. */
    private static RunSessionDetailResponse fromServer(RunSessionUploadRequest request, int id) {
        // Serialises the request with Gson and adds an "id" property. This relies on the detail
        // response reading the request's field names, which the session-detail helper then parses.
        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        json.addProperty("id", id);
        return DradatroWebserviceDataWrapper.getSessionDetailHelper().unmarshall(json.toString());
    }

    /**
     * Returns the first session row that matches a raw selection, positioned on it; the caller
     * closes the cursor.
     */
    private Cursor row(String selection) {
        Cursor cursor = resolver.query(DradatroContentProvider.SESSION_URI, null, selection, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void aStoredRideTravelsAsUploadRequestAndComesBackWhole() {
        // An hour-long ride, from 1000 to 3601000 ms with a runtime of 3600000, covering 25000 m.
        // It has heart-rate and GPS blobs, with hrTraceCount 3 and gpsTraceCount 2.
        ContentValues values = new ContentValues();
        values.put("startTime", 1000L);
        values.put("endTime", 3601000L);
        values.put("runtime", 3600000L);
        values.put("distance", 25000);
        values.put("sportType", 3);
        values.put("workoutType", 0);
        values.put("avgPulse", 140);
        values.put("maxPulse", 171);
        values.put("hrTrace", new byte[]{1, 2, 3});
        values.put("hrTraceCount", 3);
        values.put("gpsTrace", new byte[]{9, 8});
        values.put("gpsTraceCount", 2);
        values.put("firstLatitude", 47.5f);
        // The provider assigns the row id, and this local id is what the zone savers and the
        // upload operation key on.
        int localId = (int) ContentUris.parseId(resolver.insert(DradatroContentProvider.SESSION_URI, values));
        HeartRateZoneStatistics statistics = new HeartRateZoneStatistics();
        // Seven zones are saved: below zone 1, zones 1 to 5, and above zone 5.
        statistics.setBelowZone1(zone("below", 100, 60000));
        statistics.setZone1(zone("zone1", 1000, 600000));
        statistics.setZone2(zone("zone2", 2000, 600000));
        statistics.setZone3(zone("zone3", 3000, 600000));
        statistics.setZone4(zone("zone4", 4000, 600000));
        statistics.setZone5(zone("zone5", 5000, 600000));
        statistics.setAboveZone5(zone("above", 50, 30000));
        manager.saveHeartRateZoneStatistics(statistics, localId);
        GradientData gradientData = new GradientData();
        gradientData.getUpwardZone().setDistance(8000);
        gradientData.getUpwardZone().setDuration(1200000);
        gradientData.getUpwardZone().setMax(9.5f);
        // Only the upward gradient zone gets values, and its max of 9.5 is checked after the round
        // trip.
        manager.saveGradientZones(gradientData, localId);

        // The operation runs through executeOperation, and its result is read afterwards from the
        // same object.
        BuildSessionUploadRequestOperation upload = new BuildSessionUploadRequestOperation(manager, localId);
        ContentProviderManager.executeOperation(upload);
        RunSessionUploadRequest request = upload.getResult();
        // The upload carries six zones rather than seven. The last one, named nozone, has distance
        // 150, which is below's 100 plus above's 50.
        assertEquals(6, request.getHeartRateData().getZones().size());
        assertEquals("nozone", request.getHeartRateData().getZones().get(5).getName());
        assertEquals(150, request.getHeartRateData().getZones().get(5).getDistance().intValue());

        // Server id 42 is added to the JSON, and the stored row is then found by
        // serverSessionId=42.
        manager.insertSessionDetail(fromServer(request, 42));

        Cursor stored = row("serverSessionId=42");
        assertEquals(25000, stored.getInt(stored.getColumnIndex("distance")));
        assertEquals(140, stored.getInt(stored.getColumnIndex("avgPulse")));
        // Both trace blobs must come back byte for byte.
        assertArrayEquals(new byte[]{1, 2, 3}, stored.getBlob(stored.getColumnIndex("hrTrace")));
        assertArrayEquals(new byte[]{9, 8}, stored.getBlob(stored.getColumnIndex("gpsTrace")));
        // Because gradient zones were saved, the stored row must carry isGradientZonesAvailable 1.
        assertEquals(1, stored.getInt(stored.getColumnIndex("isGradientZonesAvailable")));
        // The stored copy has its own _ID, and the zone and gradient getters are called with that
        // id, not with localId.
        int storedId = stored.getInt(stored.getColumnIndex("_ID"));
        stored.close();
        HeartRateZoneStatistics storedZones = manager.getHeartRateZoneStatistics(storedId);
        // Below zone 1 comes back with 150, the nozone distance, not the 100 saved at first, while
        // zones 3 and 5 keep 3000 and 5000.
        assertEquals(150, storedZones.getBelowZone1().getDistance().intValue());
        assertEquals(3000, storedZones.getZone3().getDistance().intValue());
        assertEquals(5000, storedZones.getZone5().getDistance().intValue());
        assertEquals(9.5f, manager.getGradientData(storedId).getUpwardZone().getMax(), 0f);
    }

    @Test
    public void aRideDownloadedAgainUpdatesItsRowByServerId() {
        // A minimal ride: a start time, a distance, and a heart-rate block whose sensor is named
        // strap.
        RunSessionUploadRequest ride = new RunSessionUploadRequest();
        ride.setStartTime(1000L);
        ride.setDistance(10000);
        AvgMaxTraceData heartRate = new AvgMaxTraceData();
        SensorInfo strap = new SensorInfo();
        strap.setName("strap");
        heartRate.setSensor(strap);
        ride.setHeartRateData(heartRate);
        // The first insert creates the row for server id 7 together with its sensor row.
        manager.insertSessionDetail(fromServer(ride, 7));
        ride.setDistance(12000);
        ride.setRouteId("route-3");
        // The same server id now arrives with distance 12000 and route-3, and it must update the
        // existing row instead of adding one.
        manager.insertSessionDetail(fromServer(ride, 7));

        Cursor stored = resolver.query(DradatroContentProvider.SESSION_URI, null, null, null, null);
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        assertEquals(12000, stored.getInt(stored.getColumnIndex("distance")));
        assertEquals("route-3", stored.getString(stored.getColumnIndex("routeId")));
        // After the second insert, which carries a route id, workoutType reads 1.
        assertEquals(1, stored.getInt(stored.getColumnIndex("workoutType")));
        stored.close();
        Cursor sensors = resolver.query(DradatroContentProvider.SESSION_SENSOR_URI, new String[]{"name"}, null, null, null);
        // The sensor is stored once, and the update adds no second sensor row.
        assertEquals(1, sensors.getCount());
        sensors.close();
    }
}
