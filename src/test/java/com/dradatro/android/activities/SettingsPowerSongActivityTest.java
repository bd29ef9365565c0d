/*
 * Opens SettingsPowerSongActivity over FakeMediaStore and checks two things: the list marks the
 * song stored in the general settings, and tapping a row writes that row's file back into the same
 * setting.
 */
package com.dradatro.android.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPowerSongActivityTest {

    @Test
    public void checksTheCurrentPowerSongAndStoresTheTappedOne() {
        // Registered under the "media" authority so the activity's media queries reach
        // FakeMediaStore; the asserts below need its first row to be anthem.mp3 and its second
        // finale.mp3.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        GeneralSettings settings = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        settings.powerSongPathAndFile.set("/sdcard/Music/finale.mp3");
        SettingsPowerSongActivity activity = Robolectric.buildActivity(SettingsPowerSongActivity.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(1, list.getCheckedItemPosition());

        list.performItemClick(null, 0, list.getItemIdAtPosition(0));

        assertEquals("/sdcard/Music/anthem.mp3", settings.powerSongPathAndFile.get());
    }
}
