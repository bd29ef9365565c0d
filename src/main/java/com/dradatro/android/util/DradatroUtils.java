/*
 * Static helpers for the road bike app: a temperature conversion, a typed file view intent, a
 * one-line workout summary, the go-pro page, the recording-session notification, binary encoding
 * of sensor traces, graph traces and the legend of a coloured map trace. The encode and decode
 * methods work in pairs that share the record-size constants and the wrap helper. Each encoder
 * allocates exactly the number of items times the record size and writes fields in a fixed order.
 * Its decoder reads the same fields in the same order, whole records only, until less than one
 * record is left. Both sides use ByteBuffer's default big-endian order.
 */
package com.dradatro.android.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dradatro.android.activities.GoProActivity;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.SplitItem;
import com.dradatro.android.data.bolt.SessionData;
import com.dradatro.android.data.bolt.SessionSummary;
import com.dradatro.android.events.ui.MapTrackColorChangedEvent;
import com.dradatro.android.maps.DradatroColorCalculator;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.Workout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;

import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the road bike app.
 */
public class DradatroUtils {

    public static float celsiusToFahrenheit(float celsius) {
        // Example: 20 °C gives 20 * 9 / 5 + 32 = 68 °F, and -40 stays -40.
        return celsius * 9f / 5f + 32f;
    }

    /**
     * A view intent for the file, typed by its extension so that a matching viewer (for example
     * Google Earth for .kml) is offered.
     */
    public static Intent getViewFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The extension is taken from the file URI string, so a file ending in .kml yields "kml".
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // With no MIME type known for the extension, the intent carries only the URI and the
        // system resolves a viewer from that alone.
        if (type != null) {
            intent.setDataAndType(Uri.fromFile(file), type);
        } else {
            intent.setData(Uri.fromFile(file));
        }
        return intent;
    }

    /**
     * Sums up a workout in one line: how many intervals it has and, when known, how long it takes.
     */
    public static WorkoutDescription getWorkoutDescription(Context context, Workout workout) {
        // A null interval list counts as zero intervals rather than failing.
        int count = workout.intervals != null ? workout.intervals.size() : 0;
        // The count is passed twice: once to pick the plural form and once as the format argument
        // that prints the number.
        String text = context.getResources().getQuantityString(R.plurals.workout_interval_count, count, count);
        // A duration of zero or less leaves only the interval count. Otherwise seconds become
        // milliseconds with a long multiply, so 3600 s gives 3 600 000 ms without int overflow.
        if (workout.overallDurationInSeconds > 0) {
            text = context.getString(R.string.workout_description_with_duration, text,
                    DradatroFormatter.formatDuration(workout.overallDurationInSeconds * 1000L, true));
        }
        return new WorkoutDescription(text);
    }

    public static class WorkoutDescription {
        private final CharSequence text;

        WorkoutDescription(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }
    }

    /**
     * Opens the go-pro page for a locked pro feature; the source (for example "geotag_button")
     * names the button that led there and is tracked as the pro click's icon.
     */
    public static void showGoPro(Activity activity, String source) {
        // The pro click is tracked before the page is started.
        CommonTrackingHelper.getTracker().trackProClick(activity, source);
        activity.startActivity(new Intent(activity, GoProActivity.class));
    }

    private static final String SESSION_NOTIFICATION_CHANNEL = "session";

    /**
     * The notification of a recording session; a tap opens the given activity. With ongoing true
     * it cannot be swiped away.
     */
    public static Notification buildSessionNotification(Service service, Class<?> activityClass, boolean ongoing) {
        Intent intent = new Intent(service, activityClass);
        // With SINGLE_TOP and CLEAR_TOP, a running instance of the activity is brought forward and
        // the activities above it are closed, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse and update one
        // pending intent. FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        String title = service.getString(R.string.app_name);
        String text = service.getString(R.string.session_notification_text);
        // From API 26 a notification must name a channel. Creating a channel whose id already
        // exists adds no second channel, so calling this on every build is allowed. Low importance
        // shows it without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(SESSION_NOTIFICATION_CHANNEL,
                    service.getString(R.string.session_notification_channel), NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(service, SESSION_NOTIFICATION_CHANNEL)
                    .setSmallIcon(R.drawable.ic_notification_session)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setOngoing(ongoing)
                    .build();
        }
        // Before API 26 the compat builder is used, without a channel.
        return new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.ic_notification_session)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .build();
    }

    /*
     * Traces are stored as plain big-endian binary records, one after the other and without a
     * header, so chunks written one after the other decode as one list.
     */
    private static final int GPS_RECORD_SIZE = 8 + 5 * 4 + 8;
    /**
     * A heart-rate record is 12 bytes: an 8-byte duration and a 4-byte heart rate.
     */
    private static final int HEART_RATE_RECORD_SIZE = 8 + 4;
    /**
     * A bike record is 16 bytes: an 8-byte duration, a 4-byte cadence and a 4-byte speed.
     */
    private static final int BIKE_RECORD_SIZE = 8 + 4 + 4;
    /**
     * A speed record is 28 bytes: two 8-byte timestamps, speed, distance and a 4-byte source
     * ordinal.
     */
    private static final int SPEED_RECORD_SIZE = 8 + 8 + 4 + 4 + 4;
    /**
     * An altitude record is 12 bytes: an 8-byte duration and a 4-byte altitude.
     */
    private static final int ALTITUDE_RECORD_SIZE = 8 + 4;

    /**
     * GPS points as bytes: timestamp, latitude, longitude, altitude, speed, distance, duration.
     */
    public static byte[] toByteArray(List<SessionGpsData> gpsData) {
        // Each GPS record is 36 bytes, so three points give a 108-byte buffer that the loop fills
        // completely.
        ByteBuffer buffer = ByteBuffer.allocate(gpsData.size() * GPS_RECORD_SIZE);
        for (SessionGpsData point : gpsData) {
            buffer.putLong(point.getTimestamp()).putFloat(point.getLatitude()).putFloat(point.getLongitude())
                    .putFloat(point.getAltitude()).putFloat(point.getSpeed()).putFloat(point.getDistance())
                    .putLong(point.getDuration());
        }
        // The returned array is the buffer's backing array, exactly as long as the records
        // written.
        return buffer.array();
    }

    /**
     * The GPS points of {@link #toByteArray}; no bytes give no points.
     */
    public static List<SessionGpsData> decodeGpsData(byte[] data) {
        List<SessionGpsData> points = new ArrayList<SessionGpsData>();
        ByteBuffer buffer = wrap(data);
        // Only whole records are read. For example, 80 bytes give two 36-byte points, and the last
        // 8 bytes are ignored.
        while (buffer.remaining() >= GPS_RECORD_SIZE) {
            // Java evaluates constructor arguments left to right, so the reads follow the field
            // order written by toByteArray.
            points.add(new SessionGpsData(buffer.getLong(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat(),
                    buffer.getFloat(), buffer.getFloat(), buffer.getLong()));
        }
        return points;
    }

    public static byte[] encodeHeartRateData(List<HeartRateDataNew> heartRateData) {
        ByteBuffer buffer = ByteBuffer.allocate(heartRateData.size() * HEART_RATE_RECORD_SIZE);
        for (HeartRateDataNew value : heartRateData) {
            // Duration comes before heart rate, and decodeHeartRateData reads them in that order.
            buffer.putLong(value.getDuration()).putInt(value.getHeartRate());
        }
        return buffer.array();
    }

    public static List<HeartRateDataNew> decodeHeartRateData(byte[] data) {
        List<HeartRateDataNew> values = new ArrayList<HeartRateDataNew>();
        ByteBuffer buffer = wrap(data);
        while (buffer.remaining() >= HEART_RATE_RECORD_SIZE) {
            values.add(new HeartRateDataNew(buffer.getLong(), buffer.getInt()));
        }
        return values;
    }

    public static byte[] encodeBikeData(List<BikeDataNew> bikeData) {
        ByteBuffer buffer = ByteBuffer.allocate(bikeData.size() * BIKE_RECORD_SIZE);
        for (BikeDataNew value : bikeData) {
            // The field order here, duration, cadence and then speed, is the order decodeBikeData
            // reads back.
            buffer.putLong(value.getDuration()).putInt(value.getCadence()).putFloat(value.getSpeed());
        }
        return buffer.array();
    }

    public static List<BikeDataNew> decodeBikeData(byte[] data) {
        List<BikeDataNew> values = new ArrayList<BikeDataNew>();
        ByteBuffer buffer = wrap(data);
        while (buffer.remaining() >= BIKE_RECORD_SIZE) {
            values.add(new BikeDataNew(buffer.getLong(), buffer.getInt(), buffer.getFloat()));
        }
        return values;
    }

    /**
     * Speed values as bytes: timestamp, sensor timestamp, speed, distance, source (-1 for none).
     */
    public static byte[] encodeSpeedData(List<SpeedData> speedData) {
        ByteBuffer buffer = ByteBuffer.allocate(speedData.size() * SPEED_RECORD_SIZE);
        for (SpeedData value : speedData) {
            buffer.putLong(value.getTimestamp()).putLong(value.getSensorTimestamp()).putFloat(value.getSpeed())
                    .putFloat(value.getDistance()).putInt(value.getSourceType() == null ? -1 : value.getSourceType().ordinal());
        }
        return buffer.array();
    }

    public static List<SpeedData> decodeSpeedData(byte[] data) {
        List<SpeedData> values = new ArrayList<SpeedData>();
        ByteBuffer buffer = wrap(data);
        while (buffer.remaining() >= SPEED_RECORD_SIZE) {
            long timestamp = buffer.getLong();
            long sensorTimestamp = buffer.getLong();
            float speed = buffer.getFloat();
            float distance = buffer.getFloat();
            int source = buffer.getInt();
            // A negative source decodes to null. An ordinal past the end of SourceType.values()
            // throws ArrayIndexOutOfBoundsException.
            values.add(new SpeedData(timestamp, sensorTimestamp, speed, distance, source < 0 ? null : Sensor.SourceType.values()[source]));
        }
        return values;
    }

    public static byte[] encodeAltitudeData(List<AltitudeData> altitudeData) {
        ByteBuffer buffer = ByteBuffer.allocate(altitudeData.size() * ALTITUDE_RECORD_SIZE);
        for (AltitudeData value : altitudeData) {
            // Duration then altitude, matching decodeAltitudeData.
            buffer.putLong(value.getDuration()).putFloat(value.getAltitude());
        }
        return buffer.array();
    }

    public static List<AltitudeData> decodeAltitudeData(byte[] data) {
        List<AltitudeData> values = new ArrayList<AltitudeData>();
        ByteBuffer buffer = wrap(data);
        while (buffer.remaining() >= ALTITUDE_RECORD_SIZE) {
            values.add(new AltitudeData(buffer.getLong(), buffer.getFloat()));
        }
        return values;
    }

    private static ByteBuffer wrap(byte[] data) {
        // A null array is treated as empty, so every decoder returns an empty list for it.
        return ByteBuffer.wrap(data == null ? new byte[0] : data);
    }

    /**
     * Puts the graph values of the samples (speed, altitude or heart rate) into the trace, in
     * order, replacing what it held.
     */
    public static void fillTrace(List<?> data, List<Float> trace) {
        // The values are gathered before the trace is cleared. A null data list empties the trace,
        // and samples of any other type are skipped.
        List<Float> values = new ArrayList<Float>();
        if (data != null) {
            for (Object sample : data) {
                if (sample instanceof SpeedData) {
                    values.add(((SpeedData) sample).getSpeed());
                } else if (sample instanceof AltitudeData) {
                    values.add(((AltitudeData) sample).getAltitude());
                } else if (sample instanceof HeartRateDataNew) {
                    // The integer heart rate is widened to float for the graph.
                    values.add((float) ((HeartRateDataNew) sample).getHeartRate());
                }
            }
        }
        trace.clear();
        trace.addAll(values);
    }

    /**
     * Exports the session's trace and opens it in an earth viewer; without a loaded session
     * nothing happens.
     */
    public static void showOnEarthView(SessionData sessionData, Activity activity) {
        // The activity must be a FragmentActivity, or the cast throws ClassCastException. Without
        // a session or a GPS trace, no task is started.
        if (sessionData != null && sessionData.gpsTrace != null) {
            new SessionEarthViewTask((FragmentActivity) activity).execute(sessionData);
        }
    }

    /**
     * How the session's trace is coloured by the option (see MapTrackColorChangedEvent): the
     * values of its splits run from their lowest to their highest; the heart-rate zones are shown in
     * steps. Option 0, or a session without splits, is the plain trace.
     */
    public static MapTrackColorChangedEvent getColoredTraceEvent(Context context, SessionData sessionData, SessionSummary sessionSummary, int option) {
        // The split items are null when there is no session or no split table.
        List<SplitItem> items = sessionData == null || sessionData.splitTableViewModel == null ? null : sessionData.splitTableViewModel.Items;
        if (option == 0 || items == null || items.isEmpty()) {
            // The plain-trace event has option 0, empty labels, step flag 0 and a zero range.
            return new MapTrackColorChangedEvent(0, "", "", "", 0, 0f, 0f);
        }
        // max starts at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float
        // and would hide negative values. Split values 12, 30 and 18 end as min 12 and max 30.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            float value = DradatroColorCalculator.getValue(items, i, option);
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        // Options 1 to 4 are speed, pace, elevation and slope. Each event carries the label, the
        // formatted lowest and highest values, step flag 0 and the raw range.
        switch (option) {
            case 1:
                return new MapTrackColorChangedEvent(option, context.getString(R.string.speed), DradatroFormatter.formatSpeed(min) + " " + DradatroFormatter.getSpeedUnit(context),
                        DradatroFormatter.formatSpeed(max) + " " + DradatroFormatter.getSpeedUnit(context), 0, min, max);
            case 2:
                return new MapTrackColorChangedEvent(option, context.getString(R.string.pace), DradatroFormatter.formatPace(min),
                        DradatroFormatter.formatPace(max), 0, min, max);
            case 3:
                return new MapTrackColorChangedEvent(option, context.getString(R.string.statistics_elevation), DradatroFormatter.formatElevation(min) + " " + DradatroFormatter.getElevationUnit(context),
                        DradatroFormatter.formatElevation(max) + " " + DradatroFormatter.getElevationUnit(context), 0, min, max);
            case 4:
                // Slope is rounded to whole percent, so 3.6 shows as "4 %".
                return new MapTrackColorChangedEvent(option, context.getString(R.string.slope), Math.round(min) + " %", Math.round(max) + " %", 0, min, max);
            default:
                // Every other non-zero option is heart rate. Only option 6 uses the zone label and
                // step flag 1, which draws the colours in steps.
                return new MapTrackColorChangedEvent(option, context.getString(option == 6 ? R.string.heart_rate_zone : R.string.heart_rate),
                        Math.round(min) + " " + DradatroFormatter.getHeartRateUnit(context), Math.round(max) + " " + DradatroFormatter.getHeartRateUnit(context),
                        option == 6 ? 1 : 0, min, max);
        }
    }

    /**
     * Whether a network is connected or connecting, as CommonUtils.isOnline tells it.
     */
    public static boolean isNetworkAvailable(android.net.ConnectivityManager connectivityManager) {
        android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
