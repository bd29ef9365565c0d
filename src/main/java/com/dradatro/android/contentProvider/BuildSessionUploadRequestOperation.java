/*
 * Reads one session row from the session content URI and turns it into a RunSessionUploadRequest
 * for the server. Heart-rate, cadence, GPS, elevation and gradient parts are added only when the
 * row holds data for them. Extra pieces come from the manager: the story-run key through a nested
 * GetStoryRunKeyOperation, additional info and sensor infos through static ContentProviderManager
 * helpers, and heart-rate zone statistics and gradient data through instance methods. The result
 * is null when the row is missing or a column lookup fails.
 */
package com.dradatro.android.contentProvider;

import android.database.Cursor;

import at.dradatro.server.comm.resources.data.sportsession.ExtendedSportSessionData;
import at.dradatro.server.comm.resources.data.sportsession.StoryRunningData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.CadenceTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GradientTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class BuildSessionUploadRequestOperation extends BaseContentProviderManager.ContentProviderManagerOperation<RunSessionUploadRequest> {
    final ContentProviderManager manager;
    /**
     * Local _ID of the session row, used in the selection and again to look up sensors, heart-rate
     * zones and gradient data.
     */
    final int sessionId;

    BuildSessionUploadRequestOperation(ContentProviderManager manager, int i) {
        manager.super();
        this.manager = manager;
        this.sessionId = i;
    }

    @Override
    public final void execute() {
        Cursor query = this.manager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI, null, "_ID=" + this.sessionId, null, null);
        // Covers both a failed query and an empty result, e.g. an id with no matching row. The
        // cursor is closed here because the finally block below only guards the later try.
        if (query == null || !query.moveToFirst()) {
            if (query != null) {
                query.close();
            }
            Log.debug("ContentProviderDataMgr", "getRunSessionUploadHelper::getRequest, cursor error");
            setResult(null);
            return;
        }
        RunSessionUploadRequest runSessionUploadRequest = new RunSessionUploadRequest();
        try {
            runSessionUploadRequest.setCalories(query.getInt(query.getColumnIndex("calories")));
            // Each getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and
            // the catch below turns that into a null result, so one absent column drops the whole
            // request.
            runSessionUploadRequest.setDistance(query.getInt(query.getColumnIndexOrThrow("distance")));
            runSessionUploadRequest.setDuration(query.getInt(query.getColumnIndexOrThrow("runtime")));
            runSessionUploadRequest.setElevationGain(query.getInt(query.getColumnIndexOrThrow("elevationGain")));
            runSessionUploadRequest.setElevationLoss(query.getInt(query.getColumnIndexOrThrow("elevationLoss")));
            runSessionUploadRequest.setGpsElevationGain(query.getInt(query.getColumnIndexOrThrow("elevationGainGps")));
            runSessionUploadRequest.setGpsElevationLoss(query.getInt(query.getColumnIndexOrThrow("elevationLossGps")));
            runSessionUploadRequest.setEndTime(query.getLong(query.getColumnIndexOrThrow("endTime")));
            // pauseInMillis is read as long and narrowed to int, so values above Integer.MAX_VALUE
            // milliseconds, about 24.8 days, would wrap.
            runSessionUploadRequest.setPause((int) query.getLong(query.getColumnIndexOrThrow("pauseInMillis")));
            runSessionUploadRequest.setSportTypeId(query.getInt(query.getColumnIndexOrThrow("sportType")));
            runSessionUploadRequest.setStartTime(query.getLong(query.getColumnIndexOrThrow("startTime")));
            runSessionUploadRequest.setOldSessionId(query.getInt(query.getColumnIndexOrThrow("serverSessionId")));
            runSessionUploadRequest.setRouteId(query.getString(query.getColumnIndexOrThrow("routeId")));
            Integer workoutType = Integer.valueOf(query.getInt(query.getColumnIndexOrThrow("workoutType")));
            if (workoutType != null) {
                // Only story-run sessions carry extended data; for them the workoutData2 column
                // holds the id handed to GetStoryRunKeyOperation.
                if (WorkoutType.Type.getType(workoutType.intValue()) == WorkoutType.Type.StoryRun) {
                    int i = query.getInt(query.getColumnIndexOrThrow("workoutData2"));
                    BaseContentProviderManager.ContentProviderManagerOperation<String> contentProviderManagerOperation = new GetStoryRunKeyOperation(this.manager, i);
                    // The nested operation is executed directly on this thread rather than through
                    // runOperation, and its result is read right after the call.
                    contentProviderManagerOperation.execute();
                    String str = contentProviderManagerOperation.getResult();
                    // Without a key no ExtendedSportSessionData is attached at all.
                    if (str != null) {
                        ExtendedSportSessionData extendedSportSessionData = new ExtendedSportSessionData();
                        StoryRunningData storyRunningData = new StoryRunningData();
                        storyRunningData.setStoryRunKey(str);
                        extendedSportSessionData.setStoryRunning(storyRunningData);
                        runSessionUploadRequest.setExtendedData(extendedSportSessionData);
                    }
                }
            }
            runSessionUploadRequest.setAdditionalInfoData(ContentProviderManager.getAdditionalInfoData(this.manager, query));
            // Sensor infos keyed by Sensor.SourceCategory. The map may be null, and each use below
            // checks for that.
            Map sensorInfos = ContentProviderManager.getSensorInfos(this.manager, this.sessionId);
            AvgMaxTraceData avgMaxTraceData = new AvgMaxTraceData();
            avgMaxTraceData.setAvg(query.getInt(query.getColumnIndexOrThrow("avgPulse")));
            avgMaxTraceData.setMax(query.getInt(query.getColumnIndexOrThrow("maxPulse")));
            String trace;
            // Heart-rate data is sent only when both avg and max pulse are nonzero. Count,
            // version, trace and zones are added only for a non-empty trace, so a session with
            // pulse values but no trace still sends avg, max and any sensor.
            if (!(avgMaxTraceData.getAvg().intValue() == 0 || avgMaxTraceData.getMax().intValue() == 0)) {
                trace = StringUtil.bytesToString(query.getBlob(query.getColumnIndexOrThrow("hrTrace")));
                if (!(trace == null || trace.equals(""))) {
                    avgMaxTraceData.setCount(query.getInt(query.getColumnIndexOrThrow("hrTraceCount")));
                    avgMaxTraceData.setVersion(query.getInt(query.getColumnIndexOrThrow("hrTraceVersion")));
                    avgMaxTraceData.setTrace(trace);
                    // Zone statistics are looked up by the same local id. Null means none are
                    // stored, and the part then goes out without zones.
                    HeartRateZoneStatistics statistics = this.manager.getHeartRateZoneStatistics((long) this.sessionId);
                    if (statistics != null) {
                        // Zones go in a fixed order: zone 1 to zone 5, then one combined entry,
                        // six in all.
                        List arrayList = new ArrayList();
                        arrayList.add(statistics.getZone1());
                        arrayList.add(statistics.getZone2());
                        arrayList.add(statistics.getZone3());
                        arrayList.add(statistics.getZone4());
                        arrayList.add(statistics.getZone5());
                        // time and distance outside of all zones
                        Zone zone2 = new Zone();
                        zone2.setName("nozone");
                        // The two out-of-range buckets are added together, e.g. 200 m below zone 1
                        // and 50 m above zone 5 give 250 m; duration is summed the same way.
                        zone2.setDistance(statistics.getBelowZone1().getDistance().intValue() + statistics.getAboveZone5().getDistance().intValue());
                        zone2.setDuration(statistics.getBelowZone1().getDuration() + statistics.getAboveZone5().getDuration().intValue());
                        arrayList.add(zone2);
                        avgMaxTraceData.setZones(arrayList);
                    }
                }
                // The heart-rate sensor, when known, is attached whenever the pulse part is sent,
                // trace or not.
                if (sensorInfos != null && sensorInfos.containsKey(Sensor.SourceCategory.HEART_RATE)) {
                    avgMaxTraceData.setSensor((SensorInfo) sensorInfos.get(Sensor.SourceCategory.HEART_RATE));
                }
                runSessionUploadRequest.setHeartRateData(avgMaxTraceData);
            }
            CadenceTraceData cadenceTraceData = new CadenceTraceData();
            cadenceTraceData.setAvg(query.getInt(query.getColumnIndexOrThrow("avgCadence")));
            cadenceTraceData.setMax(query.getInt(query.getColumnIndexOrThrow("maxCadence")));
            cadenceTraceData.setTotalCrankRevolutions(query.getInt(query.getColumnIndexOrThrow("crankRevolutions")));
            // Unlike heart rate, cadence data is attached only when avg and max are nonzero and
            // the trace is non-empty. Otherwise the request has no cadence part, even though total
            // crank revolutions were read.
            if (!(cadenceTraceData.getAvg().intValue() == 0 || cadenceTraceData.getMax().intValue() == 0)) {
                trace = StringUtil.bytesToString(query.getBlob(query.getColumnIndexOrThrow("cadenceTrace")));
                if (!(trace == null || trace.equals(""))) {
                    cadenceTraceData.setCount(query.getInt(query.getColumnIndexOrThrow("cadenceTraceCount")));
                    cadenceTraceData.setVersion(query.getInt(query.getColumnIndexOrThrow("cadenceTraceVersion")));
                    cadenceTraceData.setTrace(trace);
                    runSessionUploadRequest.setCadenceData(cadenceTraceData);
                }
            }
            // Wheel circumference is set on every request, independent of whether a cadence part
            // is sent.
            runSessionUploadRequest.setWheelCircumference(query.getInt(query.getColumnIndexOrThrow("wheelCircumference")));
            trace = StringUtil.bytesToString(query.getBlob(query.getColumnIndexOrThrow("gpsTrace")));
            // GPS data needs only a non-empty trace; firstLatitude and firstLongitude give the
            // start point stored beside it.
            if (!(trace == null || trace.equals(""))) {
                GpsTraceData gpsTraceData = new GpsTraceData();
                gpsTraceData.setCount(query.getInt(query.getColumnIndexOrThrow("gpsTraceCount")));
                gpsTraceData.setLatitude(query.getFloat(query.getColumnIndexOrThrow("firstLatitude")));
                gpsTraceData.setLongitude(query.getFloat(query.getColumnIndexOrThrow("firstLongitude")));
                gpsTraceData.setTrace(trace);
                gpsTraceData.setVersion(query.getInt(query.getColumnIndexOrThrow("gpsTraceVersion")));
                runSessionUploadRequest.setGpsData(gpsTraceData);
            }
            AvgMaxTraceDataFloat avgMaxTraceDataFloat = new AvgMaxTraceDataFloat();
            avgMaxTraceDataFloat.setAvg(query.getFloat(query.getColumnIndexOrThrow("avgSpeed")));
            avgMaxTraceDataFloat.setMax(query.getFloat(query.getColumnIndexOrThrow("maxSpeed")));
            trace = StringUtil.bytesToString(query.getBlob(query.getColumnIndexOrThrow("speedTrace")));
            if (!(trace == null || trace.equals(""))) {
                avgMaxTraceDataFloat.setTrace(trace);
                avgMaxTraceDataFloat.setVersion(query.getInt(query.getColumnIndexOrThrow("speedTraceVersion")));
                avgMaxTraceDataFloat.setCount(query.getInt(query.getColumnIndexOrThrow("speedTraceCount")));
                // The sensor attached to the speed part is the one stored under the CADENCE
                // category.
                if (sensorInfos != null && sensorInfos.containsKey(Sensor.SourceCategory.CADENCE)) {
                    avgMaxTraceDataFloat.setSensor((SensorInfo) sensorInfos.get(Sensor.SourceCategory.CADENCE));
                }
            }
            // Speed data is set on every request, so avg and max speed are sent even when the
            // speed trace is empty.
            runSessionUploadRequest.setSpeedData(avgMaxTraceDataFloat);
            // Elevation data, like GPS, is added only for a non-empty trace and carries no avg or
            // max.
            trace = StringUtil.bytesToString(query.getBlob(query.getColumnIndexOrThrow("elevationTrace")));
            if (!(trace == null || trace.equals(""))) {
                TraceData traceData = new TraceData();
                traceData.setCount(query.getInt(query.getColumnIndexOrThrow("elevationTraceCount")));
                traceData.setTrace(trace);
                traceData.setVersion(query.getInt(query.getColumnIndexOrThrow("elevationTraceVersion")));
                runSessionUploadRequest.setElevationData(traceData);
            }
            // Null gradient data leaves the request without a gradient part.
            GradientData gradientData = this.manager.getGradientData(this.sessionId);
            if (gradientData != null) {
                GradientTraceData gradientTraceData = new GradientTraceData();
                GradientZoneData downwardZone = gradientData.getDownwardZone();
                // isValid(true) decides whether the downhill average and maximum are sent; an
                // invalid zone leaves those fields unset. The uphill zone below follows the same
                // rule.
                if (downwardZone.isValid(true)) {
                    gradientTraceData.setAvgDown(downwardZone.getAverage());
                    gradientTraceData.setMaxDown(downwardZone.getMax());
                }
                GradientZoneData upwardZone = gradientData.getUpwardZone();
                if (upwardZone.isValid(true)) {
                    gradientTraceData.setAvgUp(upwardZone.getAverage());
                    gradientTraceData.setMaxUp(upwardZone.getMax());
                }
                // Zones are listed down, flat, up. toZone may return null for a zone, which is
                // then skipped, so the list holds zero to three entries.
                List linkedList = new LinkedList();
                Zone zone = ContentProviderManager.toZone(this.manager, gradientData.getDownwardZone());
                if (zone != null) {
                    linkedList.add(zone);
                }
                zone = ContentProviderManager.toZone(this.manager, gradientData.getFlatZone());
                if (zone != null) {
                    linkedList.add(zone);
                }
                zone = ContentProviderManager.toZone(this.manager, gradientData.getUpwardZone());
                if (zone != null) {
                    linkedList.add(zone);
                }
                // An empty list is still set when no zone converts.
                gradientTraceData.setZones(linkedList);
                runSessionUploadRequest.setGradientData(gradientTraceData);
            }
            // Reached only when every column read above succeeded.
            setResult(runSessionUploadRequest);
        } catch (IllegalArgumentException e) {
            Log.debug("ContentProviderDataMgr", "getRunSessionUPloadHelper::getRequest, IllegalArgumentEx", e);
            setResult(null);
        } finally {
            // Closes the cursor on both the success path and the IllegalArgumentException path.
            ContentProviderManager.closeCursor(query);
        }
    }
}
