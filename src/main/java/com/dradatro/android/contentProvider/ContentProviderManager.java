/*
 * Keeps one manager per process that stores sessions through the content provider's URIs. While a
 * session is recorded, the add operations put samples into the in-memory lists; each flush encodes
 * a whole list into one blob row of that kind's recording table, and readSamples later joins those
 * rows in _id order for decoding. finishSession turns them into traces on the session row, and
 * saveSessionTraces marks that row complete; getRecoverableSessionId and restoreSession find and
 * reload a row that was never completed. Most public methods wrap their work in an operation
 * object passed to executeOperation. Those operations reach back into the package-private fields
 * and helpers here, so the lists and currentSessionId are state they all share.
 */
package com.dradatro.android.contentProvider;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dradatro.android.appWidget.WidgetSessionSummary;

import at.dradatro.server.comm.resources.data.sportsession.part.AdditionalInfoData;
import at.dradatro.server.comm.resources.data.sportsession.part.SensorInfo;
import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;

import com.dradatro.android.common.contentProvider.BaseContentProviderManager;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.data.AltitudeData;
import com.dradatro.android.data.GradientData;
import com.dradatro.android.data.GradientZoneData;
import com.dradatro.android.data.HeartRateZoneStatistics;
import com.dradatro.android.data.SessionGpsData;
import com.dradatro.android.data.SpeedData;
import com.dradatro.android.data.WorkoutType;
import com.dradatro.android.sensor.Sensor;
import com.dradatro.android.sensor.cadence.data.BikeDataNew;
import com.dradatro.android.sensor.heartrate.data.HeartRateDataNew;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.HistoryViewModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import gueei.binding.Observable;

/**
 * The app's session storage on {@link DradatroContentProvider}. While a session is recorded its
 * samples (GPS points, heart rate, speed and cadence, speed, altitude) are buffered here and
 * written in batches to the recording tables; when the session is finished they become the
 * session row's traces. A session whose row is not complete can be recovered after the app was
 * stopped, its samples being still in the recording tables.
 */
public class ContentProviderManager extends BaseContentProviderManager {

    /**
     * Created once by getInstance under the class lock and then kept for the life of the process.
     */
    private static ContentProviderManager instance;
    /**
     * Started at most once, and only when the manager is built on a thread without a looper.
     * Nothing here stops it, so a later construction reuses the same thread.
     */
    private static HandlerThread queryHandlerThread;

    /**
     * Always the application context (see getInstance), so the manager does not hold on to an
     * activity or service.
     */
    final Context context;
    /**
     * Samples waiting to be written. Each flush writes the whole list as one row and then clears
     * it; AddSpeedDataOperation, for example, flushes speedDataBuffer at 25 samples. Clearing
     * without a flush drops the samples.
     */
    final List<SessionGpsData> pendingGpsData = new ArrayList<SessionGpsData>();
    /**
     * Heart-rate samples waiting for flushHeartRateData.
     */
    final List<HeartRateDataNew> heartRateDataBuffer = new ArrayList<HeartRateDataNew>();
    /**
     * Speed and cadence samples waiting for flushBikeData.
     */
    final List<BikeDataNew> bikeDataBuffer = new ArrayList<BikeDataNew>();
    /**
     * Speed samples waiting for flushSpeedData.
     */
    final List<SpeedData> speedDataBuffer = new ArrayList<SpeedData>();
    /**
     * Altitude samples waiting for flushAltitudeData.
     */
    final List<AltitudeData> altitudeDataBuffer = new ArrayList<AltitudeData>();
    /**
     * Bound to the looper that createQueryHandler picked when the manager was built.
     */
    final AsyncQueryHandler queryHandler;

    /**
     * The row id of the session being recorded or restored, -1 for none.
     */
    long currentSessionId = -1;

    /**
     * Synchronized, so two threads making the first call still get one instance. The context of
     * any later call is ignored.
     */
    public static synchronized ContentProviderManager getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding the caller's context.
            instance = new ContentProviderManager(context.getApplicationContext());
        }
        return instance;
    }

    private ContentProviderManager(Context context) {
        this.context = context;
        // This can block until the handler thread has built the handler (see createQueryHandler).
        this.queryHandler = createQueryHandler(context.getContentResolver());
    }

    /**
     * The handler answers on the thread that creates it, which needs a looper: without one on the
     * calling thread it is created on a looper thread of its own.
     */
    private static AsyncQueryHandler createQueryHandler(final ContentResolver contentResolver) {
        // A thread with a looper, such as the main thread, gets the handler directly, and the
        // handler answers on that thread.
        if (Looper.myLooper() != null) {
            return new SessionQueryHandler(contentResolver);
        }
        // The class lock ensures only one looper thread is ever started. getInstance already holds
        // this lock, and Java locks are reentrant.
        synchronized (ContentProviderManager.class) {
            if (queryHandlerThread == null) {
                queryHandlerThread = new HandlerThread("ContentProviderManager");
                queryHandlerThread.start();
            }
        }
        // AsyncQueryHandler attaches to the looper of the thread that constructs it. The factory
        // is therefore run as a task on the looper thread, not called here.
        FutureTask<AsyncQueryHandler> task = new FutureTask<AsyncQueryHandler>(new QueryHandlerFactory(contentResolver));
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so
        // posting right after start() is safe.
        new Handler(queryHandlerThread.getLooper()).post(task);
        try {
            // Blocks until the posted task has run on the looper thread and returns the handler
            // built there.
            return task.get();
        } catch (Exception e) {
            // Interruption or a failure inside the factory is rethrown as an unchecked exception
            // with the cause attached, so the constructor fails.
            throw new IllegalStateException(e);
        }
    }

    /**
     * AsyncQueryHandler is abstract, so this subclass makes it constructible. It overrides no
     * callbacks, so completed queries trigger nothing.
     */
    private static class SessionQueryHandler extends AsyncQueryHandler {
        SessionQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }
    }

    /**
     * Runs on the looper thread through the FutureTask, so the handler it returns is bound to that
     * thread.
     */
    private static class QueryHandlerFactory implements Callable<AsyncQueryHandler> {
        private final ContentResolver contentResolver;

        QueryHandlerFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public AsyncQueryHandler call() {
            return new SessionQueryHandler(contentResolver);
        }
    }

    // --- the session being recorded ---------------------------------------------------------

    /**
     * Creates the row of a session that starts now and makes it the session being recorded; the
     * row's id is put into the view model's internalSessionId.
     */
    public void createSession(long startTime, long userId, CurrentSessionViewModel currentSessionViewModel, boolean liveTracking) {
        // The view model is passed on so the operation can put the new row's id into it.
        executeOperation(new CreateSessionOperation(this, startTime, userId, currentSessionViewModel, liveTracking));
    }

    /**
     * Forgets the samples of an earlier session: the buffers and the recording tables are emptied.
     */
    void prepareNewSession() {
        // Buffers are cleared before the tables are emptied. Otherwise a sample still buffered
        // from the earlier session would be flushed later into the new session's tables.
        clearGpsDataBuffer();
        clearHeartRateDataBuffer();
        clearBikeDataBuffer();
        clearSpeedDataBuffer();
        clearAltitudeDataBuffer();
        // Every row of all five recording tables is deleted, whatever its session.
        deleteRecordedSamples();
        // From here no session is recorded until a create or restore sets the id again.
        currentSessionId = -1;
    }

    /**
     * Writes the view model's values into the session's row: while running in the background,
     * on stop at once and marking the row complete.
     */
    public void updateSession(long sessionId, long endTime, boolean isStopSession, CurrentSessionViewModel currentSessionViewModel, GradientData gradientData) {
        // The operation takes its arguments in a different order from this method (flag, view
        // model, end time, gradient data, then session id). Keep the two orders aligned when
        // changing either signature.
        executeOperation(new UpdateSessionOperation(this, isStopSession, currentSessionViewModel, endTime, gradientData, sessionId));
    }

    /**
     * Stores the stopped session: final values, workout, gradient zones, and its route as used.
     */
    public void endSession(long sessionId, long endTime, CurrentSessionViewModel currentSessionViewModel, GradientData gradientData) {
        executeOperation(new EndSessionOperation(this, sessionId, endTime, currentSessionViewModel, gradientData));
    }

    /**
     * Turns the recorded samples into the session row's traces and empties the recording tables.
     * speedBased: the speed trace comes from the speed samples instead of the GPS points.
     */
    public void finishSession(long sessionId, WorkoutType.Type workoutType, WorkoutType.SubType workoutSubType, boolean speedBased) {
        // speedBased picks the source of the speed trace; see getSpeedData(boolean).
        executeOperation(new FinishSessionOperation(this, sessionId, workoutType, workoutSubType, speedBased));
    }

    public void addGpsData(SessionGpsData gpsData) {
        // Only buffers the point; it reaches the table on a flush.
        executeOperation(new AddGpsDataOperation(this, gpsData));
    }

    public void addAltitudeData(AltitudeData altitudeData) {
        executeOperation(new AddAltitudeDataOperation(this, altitudeData));
    }

    /**
     * Writes every buffered sample, however few.
     */
    public void flushPendingData() {
        // Unlike the batch flush in the add operations, this writes lists of any size, so a list
        // with one sample still becomes a row.
        executeOperation(new FlushPendingDataOperation(this));
    }

    /**
     * An empty list writes nothing, so no empty chunk rows exist. The list is cleared only after
     * the insert returns; if the insert throws, the points stay buffered.
     */
    void flushGpsData() {
        if (!pendingGpsData.isEmpty()) {
            // GPS points use toByteArray, the same encoding that saveSessionTraces uses for
            // gpsTrace. readSamples appends chunks and decodes them once, so each encoder's output
            // must still decode when appended to another chunk.
            insertSamples(DradatroContentProvider.GPS_DATA_URI, DradatroUtils.toByteArray(pendingGpsData));
            pendingGpsData.clear();
        }
    }

    void flushHeartRateData() {
        if (!heartRateDataBuffer.isEmpty()) {
            // Heart-rate samples are encoded in one batch; the matching decoder in
            // getHeartRateData reads them back.
            insertSamples(DradatroContentProvider.HEART_RATE_DATA_URI, DradatroUtils.encodeHeartRateData(heartRateDataBuffer));
            heartRateDataBuffer.clear();
        }
    }

    void flushBikeData() {
        if (!bikeDataBuffer.isEmpty()) {
            insertSamples(DradatroContentProvider.BIKE_DATA_URI, DradatroUtils.encodeBikeData(bikeDataBuffer));
            bikeDataBuffer.clear();
        }
    }

    void flushSpeedData() {
        if (!speedDataBuffer.isEmpty()) {
            insertSamples(DradatroContentProvider.SPEED_DATA_URI, DradatroUtils.encodeSpeedData(speedDataBuffer));
            speedDataBuffer.clear();
        }
    }

    void flushAltitudeData() {
        if (!altitudeDataBuffer.isEmpty()) {
            insertSamples(DradatroContentProvider.ALTITUDE_DATA_URI, DradatroUtils.encodeAltitudeData(altitudeDataBuffer));
            altitudeDataBuffer.clear();
        }
    }

    void clearGpsDataBuffer() {
        pendingGpsData.clear();
    }

    void clearHeartRateDataBuffer() {
        heartRateDataBuffer.clear();
    }

    void clearBikeDataBuffer() {
        bikeDataBuffer.clear();
    }

    void clearSpeedDataBuffer() {
        speedDataBuffer.clear();
    }

    void clearAltitudeDataBuffer() {
        altitudeDataBuffer.clear();
    }

    /**
     * One call writes one row with the blob in the "data" column. The returned row URI is not
     * used.
     */
    private void insertSamples(Uri uri, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        context.getContentResolver().insert(uri, values);
    }

    /**
     * All chunks written to a recording table, in order, as one byte array.
     */
    private byte[] readSamples(Uri uri) {
        // An empty array results when the cursor is null or the table has no rows; the decoders
        // then receive zero bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Chunks are sorted by _id so they are joined in id order. For example, chunks of 40 and
        // 25 bytes give 65 bytes, with the 40 first.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"data"}, null, null, "_id");
        try {
            while (cursor != null && cursor.moveToNext()) {
                byte[] chunk = cursor.getBlob(0);
                // A row whose blob is null adds nothing and does not stop the loop.
                if (chunk != null) {
                    bytes.write(chunk, 0, chunk.length);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return bytes.toByteArray();
    }

    /**
     * A null selection deletes every row, so the recording tables can only ever hold one session's
     * samples.
     */
    private void deleteRecordedSamples() {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(DradatroContentProvider.GPS_DATA_URI, null, null);
        contentResolver.delete(DradatroContentProvider.HEART_RATE_DATA_URI, null, null);
        contentResolver.delete(DradatroContentProvider.BIKE_DATA_URI, null, null);
        contentResolver.delete(DradatroContentProvider.SPEED_DATA_URI, null, null);
        contentResolver.delete(DradatroContentProvider.ALTITUDE_DATA_URI, null, null);
    }

    /**
     * The GPS points recorded so far (written ones only: flush first for all).
     */
    public List<SessionGpsData> getSessionGpsData() {
        // Only flushed points are read; points still buffered in pendingGpsData are not included.
        List<SessionGpsData> points = DradatroUtils.decodeGpsData(readSamples(DradatroContentProvider.GPS_DATA_URI));
        for (SessionGpsData point : points) {
            // The stored chunks are not tagged with a session, so each point takes
            // currentSessionId, which is -1 when no session is being recorded or restored.
            point.setInternalSessionId(currentSessionId);
        }
        return points;
    }

    public List<HeartRateDataNew> getHeartRateData() {
        // Like the GPS points, each value is stamped with currentSessionId.
        List<HeartRateDataNew> values = DradatroUtils.decodeHeartRateData(readSamples(DradatroContentProvider.HEART_RATE_DATA_URI));
        for (HeartRateDataNew value : values) {
            value.setInternalSessionId(currentSessionId);
        }
        return values;
    }

    public List<BikeDataNew> getBikeData() {
        List<BikeDataNew> values = DradatroUtils.decodeBikeData(readSamples(DradatroContentProvider.BIKE_DATA_URI));
        for (BikeDataNew value : values) {
            value.setInternalSessionId(currentSessionId);
        }
        return values;
    }

    public List<AltitudeData> getAltitudeData() {
        // Unlike the other readers, this one sets no session id on the decoded values.
        return DradatroUtils.decodeAltitudeData(readSamples(DradatroContentProvider.ALTITUDE_DATA_URI));
    }

    /**
     * The speeds recorded so far: the speed samples for a speed-based session (a speed sensor or
     * indoor equipment), otherwise the speeds at the GPS points.
     */
    public List<SpeedData> getSpeedData(boolean speedBased) {
        // A speed-based session reads the speed table directly.
        if (speedBased) {
            return DradatroUtils.decodeSpeedData(readSamples(DradatroContentProvider.SPEED_DATA_URI));
        }
        // Otherwise one speed is built per GPS point from that point's duration, time, speed and
        // distance, and marked as SPEED_GPS. No GPS points give an empty list.
        List<SpeedData> speeds = new ArrayList<SpeedData>();
        for (SessionGpsData point : getSessionGpsData()) {
            speeds.add(new SpeedData(point.getDuration(), point.getTimestamp(), point.getSpeed(), point.getDistance(), Sensor.SourceType.SPEED_GPS));
        }
        return speeds;
    }

    /**
     * Writes the traces into the session's row, which is then complete.
     */
    static void saveSessionTraces(ContentProviderManager manager, long sessionId, List<SessionGpsData> gpsData, List<HeartRateDataNew> heartRateData,
                                  List<SpeedData> speedData, List<AltitudeData> altitudeData, WorkoutType.Type workoutType, WorkoutType.SubType workoutSubType,
                                  List<BikeDataNew> bikeData) {
        // Each trace is stored with its sample count and a format version that is always 1.
        // Readers such as the upload builder send these with the trace.
        ContentValues values = new ContentValues();
        values.put("gpsTrace", DradatroUtils.toByteArray(gpsData));
        values.put("gpsTraceCount", gpsData.size());
        values.put("gpsTraceVersion", 1);
        // The first point's coordinates are written only when points exist. With none, these
        // columns keep the values they already had.
        if (!gpsData.isEmpty()) {
            values.put("firstLatitude", gpsData.get(0).getLatitude());
            values.put("firstLongitude", gpsData.get(0).getLongitude());
        }
        values.put("hrTrace", DradatroUtils.encodeHeartRateData(heartRateData));
        values.put("hrTraceCount", heartRateData.size());
        values.put("hrTraceVersion", 1);
        values.put("speedTrace", DradatroUtils.encodeSpeedData(speedData));
        values.put("speedTraceCount", speedData.size());
        values.put("speedTraceVersion", 1);
        values.put("elevationTrace", DradatroUtils.encodeAltitudeData(altitudeData));
        values.put("elevationTraceCount", altitudeData.size());
        values.put("elevationTraceVersion", 1);
        values.put("cadenceTrace", DradatroUtils.encodeBikeData(bikeData));
        values.put("cadenceTraceCount", bikeData.size());
        values.put("cadenceTraceVersion", 1);
        // A null workout type or subtype leaves the stored value unchanged instead of clearing it.
        if (workoutType != null) {
            values.put("workoutType", workoutType.getCode());
        }
        if (workoutSubType != null) {
            values.put("workoutSubType", workoutSubType.getCode());
        }
        // Once complete, the row is no longer offered by getRecoverableSessionId and is counted by
        // getSessionSummary.
        values.put("isComplete", 1);
        // An id with no row updates nothing and raises no error.
        manager.context.getContentResolver().update(DradatroContentProvider.SESSION_URI, values, "_id=?", new String[]{String.valueOf(sessionId)});
    }

    /**
     * Empties the recording tables; no session is being recorded any more.
     */
    static void clearTraceCaches(ContentProviderManager manager) {
        // Only the recording tables are emptied here. prepareNewSession also clears the in-memory
        // lists.
        manager.deleteRecordedSamples();
        manager.currentSessionId = -1;
    }

    // --- stored sessions ---------------------------------------------------------------------

    /**
     * Stored traces of a session.
     */
    public List<SessionGpsData> getGpsData(long sessionId) {
        // The stored-data getters all follow one pattern: build the operation, run it through
        // executeOperation, then read its result straight after.
        GetStoredGpsDataOperation operation = new GetStoredGpsDataOperation(this, sessionId);
        executeOperation(operation);
        return operation.getResult();
    }

    public List<HeartRateDataNew> getHeartRateData(long sessionId) {
        GetStoredHeartRateDataOperation operation = new GetStoredHeartRateDataOperation(this, sessionId);
        executeOperation(operation);
        return operation.getResult();
    }

    public List<BikeDataNew> getBikeData(long sessionId) {
        GetStoredBikeDataOperation operation = new GetStoredBikeDataOperation(this, sessionId);
        executeOperation(operation);
        return operation.getResult();
    }

    public List<AltitudeData> getAltitudeData(long sessionId) {
        GetStoredAltitudeDataOperation operation = new GetStoredAltitudeDataOperation(this, sessionId);
        executeOperation(operation);
        return operation.getResult();
    }

    public List<SpeedData> getSpeedData(long sessionId) {
        GetStoredSpeedDataOperation operation = new GetStoredSpeedDataOperation(this, sessionId);
        executeOperation(operation);
        return operation.getResult();
    }

    /**
     * Rewrites a stored GPS trace with speeds in km/h, unless they already are.
     */
    public void prepareGpsTrace(long sessionId, boolean isSpeedInKmh) {
        // The flag says whether the stored speeds are already in km/h, so the trace is not
        // converted twice.
        executeOperation(new ConvertGpsTraceToKmhOperation(this, sessionId, isSpeedInKmh));
    }

    /**
     * Returns null when the cursor is null or there is no such row; a row with a null blob also
     * gives null.
     */
    byte[] readSessionBlob(long sessionId, String column) {
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[]{column}, "_id=?",
                new String[]{String.valueOf(sessionId)}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Deletes a session with its sensors and gradient zones; the dialog, if showing, is closed.
     */
    public void deleteSession(long sessionId, AlertDialog dialog) {
        // The public overload runs through an operation that also deals with the dialog. The
        // package-private overload below does the deleting.
        executeOperation(new DeleteSessionOperation(this, sessionId, dialog));
    }

    /**
     * All rows keyed by internalSessionId go first and the session row last, so if a delete fails
     * part way the row that identifies the session is still there.
     */
    void deleteSession(long sessionId) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] args = {String.valueOf(sessionId)};
        contentResolver.delete(DradatroContentProvider.SENSOR_USAGE_URI, "internalSessionId=?", args);
        contentResolver.delete(DradatroContentProvider.SESSION_SENSOR_URI, "internalSessionId=?", args);
        contentResolver.delete(DradatroContentProvider.GRADIENT_ZONE_URI, "internalSessionId=?", args);
        contentResolver.delete(DradatroContentProvider.HEART_RATE_ZONE_URI, "internalSessionId=?", args);
        contentResolver.delete(DradatroContentProvider.SESSION_URI, "_id=?", args);
    }

    /**
     * isSpeedBased is always written, as 1 or 0. A null type or subtype is left out and keeps its
     * stored value.
     */
    void updateSessionWorkoutInfo(long sessionId, WorkoutType.Type workoutType, WorkoutType.SubType workoutSubType, boolean speedBased) {
        ContentValues values = new ContentValues();
        if (workoutType != null) {
            values.put("workoutType", workoutType.getCode());
        }
        if (workoutSubType != null) {
            values.put("workoutSubType", workoutSubType.getCode());
        }
        values.put("isSpeedBased", speedBased ? 1 : 0);
        context.getContentResolver().update(DradatroContentProvider.SESSION_URI, values, "_id=?", new String[]{String.valueOf(sessionId)});
    }

    /**
     * True when any of the three zones passes the strict check. Null gradient data gives false.
     */
    boolean hasGradientZones(GradientData gradientData) {
        return gradientData != null && (gradientData.getDownwardZone().isValid(true) || gradientData.getFlatZone().isValid(true)
                || gradientData.getUpwardZone().isValid(true));
    }

    /**
     * Replaces the session's gradient zones by the three of the data.
     */
    void saveGradientZones(GradientData gradientData, long sessionId) {
        ContentResolver contentResolver = context.getContentResolver();
        // The old zones are deleted before inserting, so saving twice still leaves exactly three
        // rows for the session.
        contentResolver.delete(DradatroContentProvider.GRADIENT_ZONE_URI, "internalSessionId=?", new String[]{String.valueOf(sessionId)});
        for (GradientZoneData zone : new GradientZoneData[]{gradientData.getDownwardZone(), gradientData.getFlatZone(), gradientData.getUpwardZone()}) {
            ContentValues values = new ContentValues();
            values.put("internalSessionId", sessionId);
            // The zone type is stored by enum constant name, and getGradientData reads it back
            // with valueOf. Renaming a constant makes stored rows unreadable.
            values.put("zoneType", zone.getZoneType().name());
            values.put("distance", zone.getDistance());
            values.put("duration", zone.getDuration());
            values.put("average", zone.getAverage());
            values.put("max", zone.getMax());
            contentResolver.insert(DradatroContentProvider.GRADIENT_ZONE_URI, values);
        }
    }

    void notifyDataChanged() {
        // Observers registered on the session URI are told about the change. The null argument
        // means no observer is left out.
        context.getContentResolver().notifyChange(DradatroContentProvider.SESSION_URI, null);
    }

    // --- recovery ----------------------------------------------------------------------------

    /**
     * The newest session whose row is not complete, -1 for none.
     */
    public int getRecoverableSessionId() {
        // Among incomplete rows the highest _id wins. With rows 7 (complete), 9 and 12
        // (incomplete), the result is 12.
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[]{"_id"}, "isComplete=?",
                new String[]{"0"}, "_id DESC");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Puts the stored session back into the view model and makes it the session being recorded.
     *
     * @throws IllegalArgumentException when there is no such session
     */
    public void restoreSession(int sessionId, CurrentSessionViewModel currentSessionViewModel) {
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.SESSION_URI, null, "_id=?",
                new String[]{String.valueOf(sessionId)}, null);
        try {
            // A missing session throws before anything is changed.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalArgumentException("No session " + sessionId);
            }
            // The view model is filled field by field. If a column is missing,
            // getColumnIndexOrThrow throws part way, so some fields are already set but
            // currentSessionId is not.
            currentSessionViewModel.internalSessionId.set(sessionId);
            currentSessionViewModel.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("startTime")));
            currentSessionViewModel.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("endTime")));
            currentSessionViewModel.duration.set(cursor.getLong(cursor.getColumnIndexOrThrow("runtime")));
            // Distance is stored as an int and widened to the view model's float.
            currentSessionViewModel.distance.set((float) cursor.getInt(cursor.getColumnIndexOrThrow("distance")));
            currentSessionViewModel.sportType.set(cursor.getInt(cursor.getColumnIndexOrThrow("sportType")));
            currentSessionViewModel.workoutType.set(WorkoutType.Type.getType(cursor.getInt(cursor.getColumnIndexOrThrow("workoutType"))));
            currentSessionViewModel.workoutSubType.set(WorkoutType.SubType.getSubType(cursor.getInt(cursor.getColumnIndexOrThrow("workoutSubType"))));
            currentSessionViewModel.workoutSubTypeData1.set(cursor.getInt(cursor.getColumnIndexOrThrow("workoutData1")));
            currentSessionViewModel.workoutSubTypeData2.set(cursor.getInt(cursor.getColumnIndexOrThrow("workoutData2")));
            // Only a stored 1 counts as live; any other value gives false.
            currentSessionViewModel.isLiveSession.set(cursor.getInt(cursor.getColumnIndexOrThrow("isLiveTracking")) == 1);
            // Set last, so the manager treats the session as current only after every field was
            // read.
            currentSessionId = sessionId;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * The stored workout of a session, null when there is no such session.
     */
    public WorkoutType getWorkoutType(int sessionId) {
        // Both columns are read by their place in the projection: 0 for the type, 1 for the
        // subtype.
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.SESSION_URI, new String[]{"workoutType", "workoutSubType"},
                "_id=?", new String[]{String.valueOf(sessionId)}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            WorkoutType workoutType = new WorkoutType();
            workoutType.setWorkoutType(WorkoutType.Type.getType(cursor.getInt(0)));
            workoutType.setSubType(WorkoutType.SubType.getSubType(cursor.getInt(1)));
            return workoutType;
        } finally {
            closeCursor(cursor);
        }
    }

    // --- routes ------------------------------------------------------------------------------

    /**
     * Marks the route in the observable as used.
     */
    public void markRouteAsUsed(Observable routeViewModel) {
        executeOperation(new MarkRouteAsUsedOperation(this, routeViewModel));
    }

    /**
     * Whether the route with this row id is stored; null for a negative id.
     */
    public Boolean routeExists(long routeId) {
        // A negative id gives null, not false.
        RouteExistsByIdOperation operation = new RouteExistsByIdOperation(this, routeId);
        executeOperation(operation);
        return operation.getResult();
    }

    /**
     * Whether the route with this server id is stored; null for a null id.
     */
    public Boolean routeExists(String globalRouteId) {
        RouteExistsByGlobalIdOperation operation = new RouteExistsByGlobalIdOperation(this, globalRouteId);
        executeOperation(operation);
        return operation.getResult();
    }

    /**
     * A null cursor gives false; otherwise any row at all means true.
     */
    Boolean routeExists(String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.ROUTE_URI, new String[]{"_id"}, selection, selectionArgs, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * How many searches the history keeps for each user.
     */
    static final int SEARCH_HISTORY_SIZE = 10;

    /**
     * Deletes the user's searches beyond the newest {@link #SEARCH_HISTORY_SIZE}.
     */
    void trimSearchHistory(String userId) {
        // The subquery keeps the newest SEARCH_HISTORY_SIZE entries by entered time, with ties
        // broken by _id. With 13 entries the 3 oldest are deleted; with 10 or fewer, nothing is.
        // userId fills both placeholders.
        context.getContentResolver().delete(DradatroContentProvider.ROUTE_SEARCH_HISTORY_URI,
                "userId=? AND _id NOT IN (SELECT _id FROM " + DradatroContentProvider.TABLE_ROUTE_SEARCH_HISTORY
                        + " WHERE userId=? ORDER BY entered DESC, _id DESC LIMIT " + SEARCH_HISTORY_SIZE + ")",
                new String[]{userId, userId});
    }

    // --- transactions ------------------------------------------------------------------------

    @Override
    protected void beginTransaction() {
        // A transaction command is sent as the selection argument of a query on the transaction
        // URI, and the provider acts on it. The cursor returned is only closed.
        runTransactionCommand("beginTransaction");
    }

    @Override
    protected void commitTransaction() {
        runTransactionCommand("commitTransaction");
    }

    @Override
    protected void rollbackTransaction() {
        runTransactionCommand("rollbackTransaction");
    }

    private void runTransactionCommand(String command) {
        // The three transaction methods differ only in the command word they send.
        closeCursor(context.getContentResolver().query(DradatroContentProvider.TRANSACTION_URI, null, null, new String[]{command}, null));
    }

    static void closeCursor(Cursor cursor) {
        // Every cursor here is closed through this one method, including cursors that may be null.
        CursorHelper.closeCursor(cursor);
    }

    /**
     * Totals of the finished sessions that match the selection and its arguments; null if the query
     * fails.
     */
    public WidgetSessionSummary getSessionSummary(String where, String... selectionArgs) {
        // The caller's clause is wrapped in parentheses so an OR inside it cannot get round
        // isComplete=1. For example, "startTime>? OR sportType=?" becomes "isComplete=1 AND
        // (startTime>? OR sportType=?)".
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.SESSION_URI,
                new String[]{"COUNT(*)", "TOTAL(runtime)", "TOTAL(distance)"}, "isComplete=1 AND (" + where + ")", selectionArgs, null);
        try {
            // An aggregate query with no GROUP BY returns one row, and SQLite's TOTAL gives 0.0
            // for no matches, so no matches give a summary of zeros. null comes only from a null
            // or empty cursor. getLong drops any fraction of the totals.
            return cursor != null && cursor.moveToFirst() ? new WidgetSessionSummary(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2)) : null;
        } finally {
            closeCursor(cursor);
        }
    }

    // --- session details ---------------------------------------------------------------------

    /**
     * A stored session for its detail screens, null when there is none; kept in the SessionCache.
     * ignoreCache reads it again; includeTraces also reads its heart-rate trace.
     */
    public HistoryViewModel.SessionDetailViewModel getSessionById(int sessionId, boolean ignoreCache, boolean includeTraces) {
        // The caching itself happens in the operation; this method only runs it and returns its
        // result.
        GetSessionByIdOperation operation = new GetSessionByIdOperation(this, sessionId, ignoreCache, includeTraces);
        executeOperation(operation);
        return operation.getResult();
    }

    /**
     * The five columns are read by their place in the projection, so the order of the two lists
     * must match.
     */
    static HistoryViewModel.SessionDetailViewModel loadSessionDetail(ContentProviderManager manager, int sessionId, boolean includeTraces) {
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSION_URI,
                new String[]{"serverSessionId", "sportType", "distance", "runtime", "startTime"}, "_id=?",
                new String[]{String.valueOf(sessionId)}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            HistoryViewModel.SessionDetailViewModel model = new HistoryViewModel.SessionDetailViewModel();
            model.id.set(sessionId);
            model.serverSessionId.set(cursor.getLong(0));
            model.sportType.set(cursor.getInt(1));
            model.distance.set(cursor.getInt(2));
            model.duration.set(cursor.getLong(3));
            model.startTime.set(cursor.getLong(4));
            if (includeTraces) {
                // The trace is fetched through the public getter, which runs a separate operation
                // from inside this one.
                model.heartRateTrace = manager.getHeartRateData((long) sessionId);
            }
            return model;
        } finally {
            closeCursor(cursor);
        }
    }

    // --- rides from the server ---------------------------------------------------------------

    /**
     * Stores one ride downloaded from the server: the row with its server id is updated, or one is
     * inserted, with the ride's heart-rate zones, heart-rate sensor and gradient zones.
     */
    public void insertSessionDetail(RunSessionDetailResponse response) {
        // The update-or-insert by server id and the per-ride transaction are handled by the
        // operation.
        executeOperation(new InsertSessionDetailOperation(this, response));
    }

    /**
     * A cancelled download stores nothing more: each ride is written whole, in its own
     * transaction, as it arrives, so nothing of it is pending here.
     */
    public void cancelSync() {
    }

    /**
     * The logged-in user, null when nobody is logged in.
     */
    public User getCurrentUser() {
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // A user who is not logged in gives null, not a logged-out user object.
        return user.isUserLoggedIn() ? user : null;
    }

    /**
     * Replaces the session's heart-rate zones by those of the statistics.
     */
    void saveHeartRateZoneStatistics(HeartRateZoneStatistics statistics, int sessionId) {
        ContentResolver contentResolver = context.getContentResolver();
        // The old zones are deleted before inserting, so the session keeps only the zones of these
        // statistics.
        contentResolver.delete(DradatroContentProvider.HEART_RATE_ZONE_URI, "internalSessionId=?", new String[]{String.valueOf(sessionId)});
        // The array position becomes zoneIndex: 0 is below zone 1, 1 to 5 are zones 1 to 5, and 6
        // is above zone 5. getHeartRateZoneStatistics depends on this order.
        Zone[] zones = {statistics.getBelowZone1(), statistics.getZone1(), statistics.getZone2(), statistics.getZone3(),
                statistics.getZone4(), statistics.getZone5(), statistics.getAboveZone5()};
        for (int i = 0; i < zones.length; i++) {
            // A null zone writes no row; when read back it comes out as a zone of zero distance
            // and duration.
            if (zones[i] != null) {
                ContentValues values = new ContentValues();
                values.put("internalSessionId", sessionId);
                values.put("zoneIndex", i);
                values.put("name", zones[i].getName());
                values.put("distance", zones[i].getDistance());
                values.put("duration", zones[i].getDuration());
                contentResolver.insert(DradatroContentProvider.HEART_RATE_ZONE_URI, values);
            }
        }
        ContentValues values = new ContentValues();
        // The flag is set even when every zone was null and no zone row was written.
        values.put("isHrZoneStatAvailable", 1);
        contentResolver.update(DradatroContentProvider.SESSION_URI, values, "_id=?", new String[]{String.valueOf(sessionId)});
    }

    /**
     * The session's heart-rate zones (a zone not stored is empty), null when none are stored.
     */
    HeartRateZoneStatistics getHeartRateZoneStatistics(long sessionId) {
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.HEART_RATE_ZONE_URI,
                new String[]{"zoneIndex", "name", "distance", "duration"}, "internalSessionId=?", new String[]{String.valueOf(sessionId)}, null);
        try {
            // No rows at all gives null rather than seven empty zones.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            // All seven zones start at zero distance and duration. A missing index therefore still
            // gives a non-null zone, which the upload builder needs when it adds up the below and
            // above zones.
            Zone[] zones = new Zone[7];
            for (int i = 0; i < zones.length; i++) {
                zones[i] = new Zone();
                zones[i].setDistance(0);
                zones[i].setDuration(0);
            }
            while (cursor.moveToNext()) {
                // zoneIndex is used directly as the array index, so a stored index outside 0 to 6
                // throws.
                Zone zone = zones[cursor.getInt(0)];
                zone.setName(cursor.getString(1));
                zone.setDistance(cursor.getInt(2));
                zone.setDuration(cursor.getInt(3));
            }
            HeartRateZoneStatistics statistics = new HeartRateZoneStatistics();
            statistics.setBelowZone1(zones[0]);
            statistics.setZone1(zones[1]);
            statistics.setZone2(zones[2]);
            statistics.setZone3(zones[3]);
            statistics.setZone4(zones[4]);
            statistics.setZone5(zones[5]);
            statistics.setAboveZone5(zones[6]);
            return statistics;
        } finally {
            closeCursor(cursor);
        }
    }


    /**
     * The session's gradient zones, null when none are stored.
     */
    GradientData getGradientData(int sessionId) {
        // Rows are read in the cursor's order, without sorting.
        Cursor cursor = context.getContentResolver().query(DradatroContentProvider.GRADIENT_ZONE_URI,
                new String[]{"zoneType", "distance", "duration", "average", "max"}, "internalSessionId=?", new String[]{String.valueOf(sessionId)}, null);
        try {
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            GradientData gradientData = new GradientData();
            while (cursor.moveToNext()) {
                // valueOf throws for a stored type name that is not a constant of ZoneType.
                GradientZoneData zone = new GradientZoneData(GradientZoneData.ZoneType.valueOf(cursor.getString(0)));
                zone.setDistance(cursor.getInt(1));
                zone.setDuration(cursor.getLong(2));
                zone.setAverage(cursor.getFloat(3));
                zone.setMax(cursor.getFloat(4));
                // DOWN and FLAT go to their own zones; any other type is taken as upward. If two
                // rows have the same type, the later row replaces the earlier one.
                switch (zone.getZoneType()) {
                    case TYPE_DOWN:
                        gradientData.setDownwardZone(zone);
                        break;
                    case TYPE_FLAT:
                        gradientData.setFlatZone(zone);
                        break;
                    default:
                        gradientData.setUpwardZone(zone);
                        break;
                }
            }
            // A zone with no stored row keeps whatever new GradientData gives it.
            return gradientData;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * A gradient zone of the server ("down", "flat" or "up") as the app keeps it.
     */
    static GradientZoneData toGradientZoneData(ContentProviderManager manager, Zone zone) {
        // "down" becomes TYPE_DOWN. Locale.US keeps the upper-casing independent of the device
        // language. An unknown name makes valueOf throw, and a null name throws too.
        GradientZoneData zoneData = new GradientZoneData(GradientZoneData.ZoneType.valueOf("TYPE_" + zone.getName().toUpperCase(Locale.US)));
        // A missing distance or duration from the server becomes 0. Average and max are not set
        // here.
        zoneData.setDistance(zone.getDistance() == null ? 0 : zone.getDistance());
        zoneData.setDuration(zone.getDuration() == null ? 0 : zone.getDuration());
        return zoneData;
    }

    /**
     * A gradient zone as the server takes it; null for a zone without distance.
     */
    static Zone toZone(ContentProviderManager manager, GradientZoneData zoneData) {
        // This test passes isValid(false), while the upload builder uses isValid(true) for
        // averages and maxima; a zone can appear in the list without its average.
        if (zoneData == null || !zoneData.isValid(false)) {
            return null;
        }
        Zone zone = new Zone();
        // This reverses toGradientZoneData: TYPE_FLAT becomes "flat".
        zone.setName(zoneData.getZoneType().name().substring("TYPE_".length()).toLowerCase(Locale.US));
        zone.setDistance(zoneData.getDistance());
        // The duration is narrowed to int for the server's zone.
        zone.setDuration((int) zoneData.getDuration());
        return zone;
    }

    /**
     * The sensors the session used, by category.
     */
    static Map<Sensor.SourceCategory, SensorInfo> getSensorInfos(ContentProviderManager manager, int sessionId) {
        // The map is never null; a null cursor or a session without sensors gives an empty map.
        Map<Sensor.SourceCategory, SensorInfo> sensorInfos = new HashMap<Sensor.SourceCategory, SensorInfo>();
        Cursor cursor = manager.context.getContentResolver().query(DradatroContentProvider.SESSION_SENSOR_URI,
                new String[]{"sourceCategory", "vendor", "name", "connectionType", "firmwareVersion"}, "internalSessionId=?",
                new String[]{String.valueOf(sessionId)}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                SensorInfo sensorInfo = new SensorInfo();
                sensorInfo.setVendor(cursor.getString(1));
                sensorInfo.setName(cursor.getString(2));
                sensorInfo.setConnectionType(cursor.getString(3));
                sensorInfo.setFirmwareVersion(cursor.getString(4));
                // The category comes from the stored constant name. If two rows share a category,
                // the later one replaces the earlier.
                sensorInfos.put(Sensor.SourceCategory.valueOf(cursor.getString(0)), sensorInfo);
            }
            return sensorInfos;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * The ride's additional information for the server; the rows keep none (feeling, notes) yet.
     */
    static AdditionalInfoData getAdditionalInfoData(ContentProviderManager manager, Cursor cursor) {
        // Nothing is read from the cursor, so the upload request receives null for every session.
        return null;
    }
}
