/*
 * Builds ContentValues rows keyed by the session and session-sensor column names, for the content
 * provider to write. createSessionContentValues reads the live fields of the session being
 * recorded. toContentValues maps a server ride into one full session row and hands each trace to
 * putTrace, which decodes it and fills three columns per trace. toSensorContentValues turns a map
 * of sensors into one row per entry for a session whose internal id is already known. Apart from
 * the user id read from the app-wide ViewModel singleton, the methods share no state.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentValues;
import android.util.Base64;

import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.AvgMaxTraceDataFloat;
import at.dradatro.server.comm.resources.data.sportsession.part.CadenceTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.GpsTraceData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.TraceData;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetails;

import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Turns the app's session models and the server's rides into session-row values.
 */
final class ContentValuesAndCursorHelper {

    /**
     * The class only holds static helpers, so the private constructor keeps it from being
     * instantiated.
     */
    private ContentValuesAndCursorHelper() {
    }

    /**
     * The values of the session being recorded that change while it runs: time (ms), distance (m),
     * sport and workout.
     */
    static ContentValues createSessionContentValues(CurrentSessionViewModel currentSessionViewModel) {
        ContentValues values = new ContentValues();
        Long duration = currentSessionViewModel.duration.get();
        // A missing duration is stored as 0 rather than leaving the column out.
        values.put("runtime", duration == null ? 0L : duration);
        Float distance = currentSessionViewModel.distance.get();
        // The float metres are rounded to the nearest whole number, so 1234.6 becomes 1235, and
        // null becomes 0.
        values.put("distance", distance == null ? 0 : Math.round(distance));
        values.put("sportType", currentSessionViewModel.sportType.get());
        // The workout columns are only put when set, so an update with these values leaves the
        // stored workout columns unchanged when the model holds null.
        if (currentSessionViewModel.workoutType.get() != null) {
            values.put("workoutType", currentSessionViewModel.workoutType.get().getCode());
        }
        if (currentSessionViewModel.workoutSubType.get() != null) {
            values.put("workoutSubType", currentSessionViewModel.workoutSubType.get().getCode());
        }
        // Both null and false store 0; only an explicit true stores 1.
        values.put("isLiveTracking", Boolean.TRUE.equals(currentSessionViewModel.isLiveSession.get()) ? 1 : 0);
        return values;
    }

    /**
     * The session row of a ride downloaded from the server: a complete session of the logged-in
     * user, with its figures and traces (the traces come Base64-encoded).
     */
    static ContentValues toContentValues(RunSessionDetails details) {
        ContentValues values = new ContentValues();
        values.put("serverSessionId", details.getId());
        // The owner is the user in the local settings, not any user field of the downloaded ride.
        values.put("userId", ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get());
        values.put("isComplete", 1);
        values.put("startTime", details.getStartTime());
        values.put("endTime", details.getEndTime());
        // Year and month come from the start time in the device's default time zone.
        // Calendar.MONTH counts from zero, so a March start is stored as 3.
        if (details.getStartTime() != null) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(details.getStartTime());
            values.put("year", start.get(Calendar.YEAR));
            values.put("month", start.get(Calendar.MONTH) + 1);
        }
        values.put("runtime", details.getDuration());
        values.put("pauseInMillis", details.getPause());
        values.put("distance", details.getDistance());
        values.put("calories", details.getCalories());
        values.put("sportType", details.getSportTypeId());
        // Rides from the server always get the basic workout type, whatever kind of ride they
        // were.
        values.put("workoutType", WorkoutType.Type.BasicWorkout.getCode());
        values.put("elevationGain", details.getElevationGain());
        values.put("elevationLoss", details.getElevationLoss());
        values.put("elevationGainGps", details.getGpsElevationGain());
        values.put("elevationLossGps", details.getGpsElevationLoss());
        values.put("wheelCircumference", details.getWheelCircumference());
        AvgMaxTraceData heartRate = details.getHeartRateData();
        if (heartRate != null) {
            values.put("avgPulse", heartRate.getAvg());
            values.put("maxPulse", heartRate.getMax());
            putTrace(values, "hr", heartRate);
        }
        CadenceTraceData cadence = details.getCadenceData();
        if (cadence != null) {
            values.put("avgCadence", cadence.getAvg());
            values.put("maxCadence", cadence.getMax());
            values.put("crankRevolutions", cadence.getTotalCrankRevolutions());
            putTrace(values, "cadence", cadence);
        }
        AvgMaxTraceDataFloat speed = details.getSpeedData();
        if (speed != null) {
            values.put("avgSpeed", speed.getAvg());
            values.put("maxSpeed", speed.getMax());
            putTrace(values, "speed", speed);
        }
        GpsTraceData gps = details.getGpsData();
        if (gps != null) {
            values.put("firstLatitude", gps.getLatitude());
            values.put("firstLongitude", gps.getLongitude());
            putTrace(values, "gps", gps);
        }
        // Elevation has no average or maximum columns, and a null value is handled inside
        // putTrace.
        putTrace(values, "elevation", details.getElevationData());
        return values;
    }

    /**
     * Column names are built from the prefix. For example, "hr" fills hrTrace, hrTraceCount and
     * hrTraceVersion. When the trace object or its string is null, none of the three is written.
     * The Base64 string is decoded with NO_WRAP into the raw bytes stored in the blob column.
     */
    private static void putTrace(ContentValues values, String name, TraceData traceData) {
        if (traceData != null && traceData.getTrace() != null) {
            values.put(name + "Trace", Base64.decode(traceData.getTrace(), Base64.NO_WRAP));
            values.put(name + "TraceCount", traceData.getCount());
            values.put(name + "TraceVersion", traceData.getVersion());
        }
    }

    /**
     * One session-sensor row for each sensor the session used.
     */
    static ContentValues[] toSensorContentValues(Map<Sensor.SourceCategory, SensorInfo> sensorInfos, int sessionId) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        // Each map entry yields exactly one row, so an empty map gives an empty array. The source
        // category is stored as its enum name.
        for (Map.Entry<Sensor.SourceCategory, SensorInfo> entry : sensorInfos.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("internalSessionId", sessionId);
            values.put("sourceCategory", entry.getKey().name());
            values.put("vendor", entry.getValue().getVendor());
            values.put("name", entry.getValue().getName());
            values.put("connectionType", entry.getValue().getConnectionType());
            values.put("firmwareVersion", entry.getValue().getFirmwareVersion());
            rows.add(values);
        }
        // Passing an array sized to the list lets toArray fill it directly instead of allocating
        // another.
        return rows.toArray(new ContentValues[rows.size()]);
    }
}
