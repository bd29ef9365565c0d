/*
 * Registers FakeMediaStore, opens the playlist chooser, taps its second row and checks that the
 * chosen playlist's id comes back as an OK result.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoosePlaylistActivityTest {

    @Test
    public void returnsTheIdOfTheTappedPlaylist() {
        // Registered under the "media" authority so the activity's media store queries reach the
        // fake.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        ChoosePlaylistActivity activity = Robolectric.buildActivity(ChoosePlaylistActivity.class).setup().get();
        ListView list = activity.getListView();

        // Position 1 is the "Sprints" row, whose _id is 12.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(12L, shadowOf(activity).getResultIntent().getLongExtra(ChoosePlaylistActivity.EXTRA_ID, -1));
        assertTrue(activity.isFinishing());
    }
}
