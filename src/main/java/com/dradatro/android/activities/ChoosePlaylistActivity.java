/*
 * Queries the media store's playlists in onCreate, sorted by name, and binds them to a one-line
 * list through a cursor adapter. A tap returns that row's id as the result, and onDestroy closes
 * the cursor by taking it out of the adapter.
 */
package com.dradatro.android.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;

/**
 * Lists the playlists of the device's media store. The tapped playlist's id is returned as the
 * result extra EXTRA_ID; backing out returns no result.
 */
public class ChoosePlaylistActivity extends ListActivity {

    public static final String EXTRA_ID = "extra_id";

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        setTitle(R.string.choose_playlist_title);
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.choose_playlist_empty);

        // Only _id and the name are fetched, because SimpleCursorAdapter needs the _id column to
        // supply each row's id to onListItemClick.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
        // With flags 0 no content observer is registered, so the list does not follow changes to
        // the media store while it is open.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[] {MediaStore.Audio.Playlists.NAME}, new int[] {android.R.id.text1}, 0);
        setListAdapter(adapter);
    }

    /**
     * The row id is the playlist's media store id.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, id));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null to changeCursor closes the old cursor, which the adapter holds as the only
        // reference to the query's result.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
