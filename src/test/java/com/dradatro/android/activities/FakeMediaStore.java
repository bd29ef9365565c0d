/*
 * A content provider that answers queries from fixed in-memory cursors, with playlists for the
 * playlists URI and songs for any other URI. Type lookups and all writes change nothing.
 */
package com.dradatro.android.activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's media store for tests: two playlists and two songs.
 */
public class FakeMediaStore extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only an exact match of the external playlists URI gets playlists. The projection,
        // selection and sort order are ignored, so the columns are always the ones built here.
        if (uri.equals(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
            cursor.addRow(new Object[] {7L, "Hills"});
            cursor.addRow(new Object[] {12L, "Sprints"});
            return cursor;
        }
        // Every other URI, playlist members included, gets the same two songs with their file
        // paths.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "_data"});
        cursor.addRow(new Object[] {3L, "Anthem", "/sdcard/Music/anthem.mp3"});
        cursor.addRow(new Object[] {4L, "Finale", "/sdcard/Music/finale.mp3"});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert returns null, and delete and update return 0 rows affected.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
