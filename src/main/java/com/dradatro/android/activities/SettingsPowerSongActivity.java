/*
 * Queries the audio files marked as music, sorted by title, binds their titles to a single-choice
 * list, and checks the row whose file path equals the stored power song path. A tap reads that
 * row's DATA path from the adapter's cursor, stores it in the general settings and finishes with
 * RESULT_OK. onDestroy closes the cursor through the adapter.
 */
package com.dradatro.android.activities;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * Lists the songs of the device's media store with the current power song checked. The tapped
 * song's file becomes the power song (GeneralSettings.powerSongPathAndFile).
 */
public class SettingsPowerSongActivity extends ListActivity {

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        setTitle(R.string.power_song_title);
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.power_song_empty);

        // DATA is the file path and is fetched though it is not displayed, because both the check
        // loop and the tap handler match and store the song by its path; IS_MUSIC != 0 leaves out
        // non-music audio such as ringtones and alarms.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_single_choice, cursor,
                new String[] {MediaStore.Audio.Media.TITLE}, new int[] {android.R.id.text1}, 0);
        setListAdapter(adapter);

        ListView list = getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String current = getSettings().powerSongPathAndFile.get();
        // A null cursor skips the loop, and moveToPosition returns false past the last row, which
        // ends it. Each matching row is checked, but in single-choice mode only the last one stays
        // checked.
        for (int position = 0; cursor != null && cursor.moveToPosition(position); position++) {
            if (current.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)))) {
                list.setItemChecked(position, true);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        getSettings().powerSongPathAndFile.set(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }

    private static GeneralSettings getSettings() {
        return DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
    }
}
