/*
 * Routes every content uri through URI_MATCHER to one of four codes. tableOf and selectionOf then
 * turn a table or row uri into the SQLite table and where clause that query, insert, update and
 * delete hand to the single database opened by DatabaseHelper. Transaction uris are handled only
 * by query and never reach a table. Writes notify observers of the uri they used, except for the
 * session-update uri, and cursors from query register for those notifications. The schema is built
 * once, from the statements in this class plus those of the training-plan and story-running
 * facades.
 */
package com.dradatro.android.contentProvider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dradatro.android.contentProvider.storyrunning.StoryRunningFacade;
import com.dradatro.android.contentProvider.trainingPlan.TrainingPlanFacade;

/**
 * The app's local store (SQLite): sessions with their traces, sensors and gradient zones, the
 * samples of the session being recorded, routes, the route search history and training-plan
 * workouts. A query on {@link #TRANSACTION_URI} with the command "beginTransaction",
 * "commitTransaction" or "rollbackTransaction" as its only selection argument runs that command;
 * transactions may nest, and one that is rolled back undoes the transaction it is nested in.
 * The session table names its row id column "_ID", as the stored-session screens read it.
 */
public class DradatroContentProvider extends ContentProvider {

    /**
     * Every uri must carry this authority; any other authority matches nothing and makes tableOf
     * throw.
     */
    public static final String AUTHORITY = "com.dradatro.android.roadbike.pro.provider";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri SESSION_URI = Uri.withAppendedPath(BASE_URI, "session");
    /** Updates of the session being recorded: written like SESSION_URI, but observers are not told. */
    public static final Uri SESSION_UPDATE_URI = Uri.withAppendedPath(BASE_URI, "sessionUpdate");
    public static final Uri SENSOR_USAGE_URI = Uri.withAppendedPath(BASE_URI, "sensorUsage");
    public static final Uri SESSION_SENSOR_URI = Uri.withAppendedPath(BASE_URI, "sessionSensor");
    public static final Uri GRADIENT_ZONE_URI = Uri.withAppendedPath(BASE_URI, "gradientZone");
    public static final Uri ROUTE_URI = Uri.withAppendedPath(BASE_URI, "route");
    public static final Uri ROUTE_SEARCH_HISTORY_URI = Uri.withAppendedPath(BASE_URI, "routeSearchHistory");
    public static final Uri TRANSACTION_URI = Uri.withAppendedPath(BASE_URI, "transaction");

    /** Samples of the session being recorded, one encoded chunk per row, in the order written. */
    public static final Uri GPS_DATA_URI = Uri.withAppendedPath(BASE_URI, "gpsData");
    public static final Uri HEART_RATE_DATA_URI = Uri.withAppendedPath(BASE_URI, "heartRateData");
    public static final Uri BIKE_DATA_URI = Uri.withAppendedPath(BASE_URI, "bikeData");
    public static final Uri SPEED_DATA_URI = Uri.withAppendedPath(BASE_URI, "speedData");
    public static final Uri ALTITUDE_DATA_URI = Uri.withAppendedPath(BASE_URI, "altitudeData");
    /** A session's time and distance in the heart-rate zones: zoneIndex 0 below zone 1, 1 to 5, 6 above. */
    public static final Uri HEART_RATE_ZONE_URI = Uri.withAppendedPath(BASE_URI, "heartRateZone");

    /**
     * Each table name doubles as the uri path segment, because tableOf returns the first path
     * segment as the table name; the uri constants above use the same strings.
     */
    static final String TABLE_SESSION = "session";
    static final String TABLE_SENSOR_USAGE = "sensorUsage";
    static final String TABLE_SESSION_SENSOR = "sessionSensor";
    static final String TABLE_GRADIENT_ZONE = "gradientZone";
    static final String TABLE_ROUTE = "route";
    static final String TABLE_ROUTE_SEARCH_HISTORY = "routeSearchHistory";
    static final String TABLE_GPS_DATA = "gpsData";
    static final String TABLE_HEART_RATE_DATA = "heartRateData";
    static final String TABLE_BIKE_DATA = "bikeData";
    static final String TABLE_SPEED_DATA = "speedData";
    static final String TABLE_ALTITUDE_DATA = "altitudeData";
    static final String TABLE_HEART_RATE_ZONE = "heartRateZone";

    private static final String DATABASE_NAME = "dradatro.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Match codes returned by URI_MATCHER; insert, update and delete on the transaction uri throw
     * in tableOf, so TRANSACTION is served only by query.
     */
    private static final int TRANSACTION = 0;
    private static final int SESSION_UPDATE = 1;
    private static final int TABLE = 2;
    private static final int ROW = 3;

    /**
     * Only names listed here are registered, once as a table uri and once with a numeric id; a
     * table missing from this list cannot be reached through the provider.
     */
    private static final String[] TABLES = {TABLE_SESSION, TABLE_SENSOR_USAGE, TABLE_SESSION_SENSOR,
            TABLE_GRADIENT_ZONE, TABLE_ROUTE, TABLE_ROUTE_SEARCH_HISTORY, TABLE_GPS_DATA, TABLE_HEART_RATE_DATA,
            TABLE_BIKE_DATA, TABLE_SPEED_DATA, TABLE_ALTITUDE_DATA, TABLE_HEART_RATE_ZONE,
            TrainingPlanFacade.TrainingPlanWorkoutTable.TABLE_NAME,
            TrainingPlanFacade.TrainingPlanWorkoutIntervalTable.TABLE_NAME,
            StoryRunningFacade.TABLE_NAME};

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "transaction", TRANSACTION);
        URI_MATCHER.addURI(AUTHORITY, "sessionUpdate", SESSION_UPDATE);
        for (String table : TABLES) {
            URI_MATCHER.addURI(AUTHORITY, table, TABLE);
            // The "#" wildcard accepts digits only, so ".../session/12" is ROW while
            // ".../session/abc" matches nothing and makes tableOf throw.
            URI_MATCHER.addURI(AUTHORITY, table + "/#", ROW);
        }
    }

    /**
     * Column list shared by the five sample tables, appended after each table name.
     */
    private static final String SAMPLE_COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)";
    /**
     * Shared by both sensor tables, which therefore have identical columns tied to a session by
     * internalSessionId.
     */
    private static final String SENSOR_COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, internalSessionId INTEGER, "
            + "sourceCategory TEXT, vendor TEXT, name TEXT, connectionType TEXT, firmwareVersion TEXT)";

    /**
     * No statement refers to another table, so their order does not matter. SQLite column names
     * ignore case, so the session table's "_ID" also answers to "_id" in selectionOf and in
     * callers' projections.
     */
    private static final String[] CREATE_STATEMENTS = {
            "CREATE TABLE " + TABLE_SESSION + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "serverSessionId INTEGER, userId INTEGER, startTime INTEGER, endTime INTEGER, "
                    + "year INTEGER, month INTEGER, runtime INTEGER, pauseInMillis INTEGER, distance INTEGER, "
                    + "calories INTEGER, sportType INTEGER, workoutType INTEGER, workoutSubType INTEGER, "
                    + "workoutData1 INTEGER, workoutData2 INTEGER, isSpeedBased INTEGER DEFAULT 0, "
                    + "isLiveTracking INTEGER DEFAULT 0, routeId TEXT, isComplete INTEGER DEFAULT 0, "
                    + "elevationGain INTEGER, elevationLoss INTEGER, elevationGainGps INTEGER, elevationLossGps INTEGER, "
                    + "avgPulse INTEGER, maxPulse INTEGER, avgCadence INTEGER, maxCadence INTEGER, "
                    + "crankRevolutions INTEGER, wheelCircumference INTEGER, avgSpeed REAL, maxSpeed REAL, "
                    + "firstLatitude REAL, firstLongitude REAL, "
                    + "gpsTrace BLOB, gpsTraceCount INTEGER, gpsTraceVersion INTEGER, "
                    + "hrTrace BLOB, hrTraceCount INTEGER, hrTraceVersion INTEGER, "
                    + "cadenceTrace BLOB, cadenceTraceCount INTEGER, cadenceTraceVersion INTEGER, "
                    + "speedTrace BLOB, speedTraceCount INTEGER, speedTraceVersion INTEGER, "
                    + "elevationTrace BLOB, elevationTraceCount INTEGER, elevationTraceVersion INTEGER, "
                    + "isHrZoneStatAvailable INTEGER DEFAULT 0, isGradientZonesAvailable INTEGER DEFAULT 0, "
                    + "isSensorUsageStatisticAvailable INTEGER DEFAULT 0, isGpsTraceSpeedInKmh INTEGER DEFAULT 0)",
            "CREATE TABLE " + TABLE_SENSOR_USAGE + SENSOR_COLUMNS,
            "CREATE TABLE " + TABLE_SESSION_SENSOR + SENSOR_COLUMNS,
            "CREATE TABLE " + TABLE_GRADIENT_ZONE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, internalSessionId INTEGER, "
                    + "zoneType TEXT, distance INTEGER, duration INTEGER, average REAL, max REAL)",
            "CREATE TABLE " + TABLE_ROUTE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, globalRouteId TEXT, "
                    + "routeName TEXT, description TEXT, userId INTEGER, sportTypeId INTEGER, distance INTEGER, "
                    + "elevationGain INTEGER, elevationLoss INTEGER, maxAltitude INTEGER, minAltitude INTEGER, "
                    + "firstLatitude REAL, firstLongitude REAL, routeTraceCount INTEGER, routeTraceUpdatedAt INTEGER, "
                    + "routeTraceVersion INTEGER, isPrivate INTEGER, isBookmarked INTEGER DEFAULT 0, bookmarkedAt INTEGER, "
                    + "isOwned INTEGER DEFAULT 0, ownedAt INTEGER, isUsed INTEGER DEFAULT 0, usedAt INTEGER, "
                    + "communityRating REAL, ownRating REAL, ratingUserCount INTEGER, createdAt INTEGER, updatedAt INTEGER, "
                    + "tagsAdditional TEXT, tagsFrequented TEXT, tagsProfile TEXT, tagsRecommended TEXT, tagsSurface TEXT)",
            "CREATE TABLE " + TABLE_ROUTE_SEARCH_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, "
                    + "name TEXT, description TEXT, latitude REAL, longitude REAL, entered INTEGER)",
            "CREATE TABLE " + TABLE_GPS_DATA + SAMPLE_COLUMNS,
            "CREATE TABLE " + TABLE_HEART_RATE_DATA + SAMPLE_COLUMNS,
            "CREATE TABLE " + TABLE_BIKE_DATA + SAMPLE_COLUMNS,
            "CREATE TABLE " + TABLE_SPEED_DATA + SAMPLE_COLUMNS,
            "CREATE TABLE " + TABLE_ALTITUDE_DATA + SAMPLE_COLUMNS,
            "CREATE TABLE " + TABLE_HEART_RATE_ZONE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, internalSessionId INTEGER, "
                    + "zoneIndex INTEGER, name TEXT, distance INTEGER, duration INTEGER)"};

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this only when the database file is first created, so edits to
         * these statements do not change an existing database. Core tables are created first, then
         * the training-plan tables, then the story-running table.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String statement : CREATE_STATEMENTS) {
                db.execSQL(statement);
            }
            for (String statement : TrainingPlanFacade.getCreateStatements()) {
                db.execSQL(statement);
            }
            db.execSQL(StoryRunningFacade.getCreateStatement());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Assigned in onCreate, which the platform runs before any query or write reaches this
     * provider.
     */
    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened on the first
        // getWritableDatabase call. Returning true reports a successful start.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Maps a uri to its table: the session-update uri writes the session table, and table or row
     * uris use their first path segment, so ".../route/5" gives "route". Transaction and unmatched
     * uris throw IllegalArgumentException.
     */
    private static String tableOf(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SESSION_UPDATE:
                return TABLE_SESSION;
            case TABLE:
            case ROW:
                return uri.getPathSegments().get(0);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * Narrows the selection to the row of a ".../table/id" uri.
     */
    private static String selectionOf(Uri uri, String selection) {
        // Table uris and the session-update uri keep the caller's selection unchanged, including
        // null.
        if (URI_MATCHER.match(uri) != ROW) {
            return selection;
        }
        String rowSelection = "_id=" + ContentUris.parseId(uri);
        // For ".../session/7" and "userId=?" this gives "_id=7 AND (userId=?)"; the parentheses
        // stop an OR in the caller's selection from widening the match past row 7.
        return selection == null || selection.length() == 0 ? rowSelection : rowSelection + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        if (URI_MATCHER.match(uri) != SESSION_UPDATE) {
            // Observers are told about the exact uri written, so a row write notifies with the row
            // uri.
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The writable database serves reads as well, so queries use the same handle the
        // transaction commands act on.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (URI_MATCHER.match(uri) == TRANSACTION) {
            // The command is the first selection argument; without one, null is passed and
            // rejected. No cursor is returned for a transaction uri.
            runTransactionCommand(db, selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null);
            return null;
        }
        Cursor cursor = db.query(tableOf(uri), projection, selectionOf(uri, selection), selectionArgs, null, null, sortOrder);
        // Lets the cursor's observers hear notifyChange calls for this uri from later writes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private static void runTransactionCommand(SQLiteDatabase db, String command) {
        if ("beginTransaction".equals(command)) {
            // Each begin opens a further nested level on this handle; every level needs its own
            // commit or rollback.
            db.beginTransaction();
        } else if ("commitTransaction".equals(command)) {
            // Commit and rollback do nothing when no transaction is open, so an unmatched command
            // has no effect.
            if (db.inTransaction()) {
                // Marks only the innermost level successful before ending it; changes are written
                // when the outermost level ends and every level was marked.
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } else if ("rollbackTransaction".equals(command)) {
            if (db.inTransaction()) {
                // Ending without setTransactionSuccessful marks this level failed.
                db.endTransaction();
            }
        } else {
            // Also reached when the command is null.
            throw new IllegalArgumentException("Unknown transaction command " + command);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws on failure instead of returning -1, so observers are notified and a
        // uri is built only for a real row; an insert through SESSION_URI that gets id 12 returns
        // ".../session/12".
        long id = databaseHelper.getWritableDatabase().insertOrThrow(tableOf(uri), null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A row uri limits the delete to that id; observers are notified even when the count is 0.
        int count = databaseHelper.getWritableDatabase().delete(tableOf(uri), selectionOf(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Same narrowing and notification as delete; for SESSION_UPDATE_URI the session table
        // changes without any notification.
        int count = databaseHelper.getWritableDatabase().update(tableOf(uri), values, selectionOf(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }
}
