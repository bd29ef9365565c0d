/*
 * Robolectric tests of the playlist and power-song menu actions of DrawerSessionFragment, reached
 * through the launched app. The playlist tests fake the music app by installing a package of its
 * name. They then check that a chosen playlist id is passed on to that app's player activity, and
 * that nothing is started when the app is absent. The power-song test registers media info for a
 * temporary file and captures the MediaPlayer it creates through a ShadowMediaPlayer create
 * listener. It then checks the player's state and volume and the shared VoiceFeedbackObservable
 * playback state across taps and a played-out song.
 */
package com.dradatro.android.fragments.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.StartApp;
import com.dradatro.android.activities.ChoosePlaylistActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DrawerSessionMusicTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the create listener when the fragment builds its player.
     */
    private MediaPlayer player;

    private DrawerSessionFragment launch() throws Exception {
        NavigatorActivity activity = (NavigatorActivity) StartApp.tryApp(StartApp.launch());
        return (DrawerSessionFragment) activity.getCurrentFragment();
    }

    /** Runs what the session service's thread and the main thread have been handed. */
    private static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void theChosenPlaylistGoesToTheMusicAppsPlayer() throws Exception {
        PackageInfo musicApp = new PackageInfo();
        musicApp.packageName = "com.dradatro.android.music";
        // With a package of that name installed, the app treats the music app as present.
        shadowOf(app.getPackageManager()).installPackage(musicApp);
        DrawerSessionFragment fragment = launch();

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_session_select_playlist));
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePlaylistActivity.class.getName(), chooser.getComponent().getClassName());
        // Delivers an OK result carrying playlist id 42 to the request the menu action started, as
        // if the user had chosen a playlist.
        shadowOf(fragment.getActivity()).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(ChoosePlaylistActivity.EXTRA_ID, 42L));
        idle();

        Intent sent = shadowOf(app).getNextStartedActivity();
        // The id reaches the music app's player activity under the extra key "extra_id".
        assertEquals("com.dradatro.android.music/com.dradatro.android.music.activity.MusicPlayerMainActivity", sent.getComponent().flattenToString());
        assertEquals(42L, sent.getLongExtra("extra_id", -1));
    }

    @Test
    public void withoutTheMusicAppAPlaylistGoesNowhere() throws Exception {
        DrawerSessionFragment fragment = launch();

        // The result is delivered straight to the fragment without the chooser, and with no music
        // package installed nothing may be started.
        fragment.onActivityResult(2185, Activity.RESULT_OK, new Intent().putExtra(ChoosePlaylistActivity.EXTRA_ID, 42L));
        idle();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePowerSongPlaysAtTheVoiceVolumeAndASecondTapStopsIt() throws Exception {
        File song = folder.newFile("anthem.mp3");
        // Registers a 180000 ms (three-minute) duration with no preparation delay for this path,
        // so the shadow player can prepare and play the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        DrawerSessionFragment fragment = launch();
        // the test's own unlock of the licensed feature
        ReflectionHelpers.setField(ApplicationStatus.getInstance(), "projectConfiguration", new DradatroConfiguration() {
            @Override
            public boolean isPowerSongUnlocked() {
                return true;
            }
        });
        DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().powerSongPathAndFile.set(song.getPath());
        // A volume setting of 60 must show up as a left-channel volume of 0.6f.
        DradatroViewModel.getInstance().getSettingsViewModel().getVoiceFeedbackSettings().volume.set(60);
        RoboMenuItem powerSong = new RoboMenuItem(R.id.menu_session_powersong);

        fragment.onOptionsItemSelected(powerSong);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(0.6f, shadowOf(player).getLeftVolume(), 0.001f);
        assertEquals(VoiceFeedbackObservable.PlaybackState.POWERSONG, VoiceFeedbackObservable.getInstance().getPlaybackState());

        fragment.onOptionsItemSelected(powerSong);
        // The second tap releases the player, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(VoiceFeedbackObservable.PlaybackState.STOP, VoiceFeedbackObservable.getInstance().getPlaybackState());

        // played to its end, the song gives the state back too
        fragment.onOptionsItemSelected(powerSong);
        assertEquals(VoiceFeedbackObservable.PlaybackState.POWERSONG, VoiceFeedbackObservable.getInstance().getPlaybackState());
        // Four minutes passes the three-minute duration, so the song completes on its own and the
        // state returns to STOP.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertEquals(VoiceFeedbackObservable.PlaybackState.STOP, VoiceFeedbackObservable.getInstance().getPlaybackState());
    }
}
