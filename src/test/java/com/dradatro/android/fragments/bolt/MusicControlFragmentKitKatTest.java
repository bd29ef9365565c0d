package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.RemoteControlClient;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.events.bolt.music.ArtworkConfigurationEvent;
import com.dradatro.android.events.bolt.music.MediaKeyEvent;
import com.dradatro.android.events.bolt.music.MusicMetadataChangedEvent;
import com.dradatro.android.events.bolt.music.MusicStateChangedEvent;
import com.dradatro.android.events.bolt.music.PostCurrentMusicStateEvent;
import com.dradatro.android.events.bolt.music.TransportControlEvent;
import com.dradatro.android.roadbike.pro.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MusicControlFragmentKitKatTest {

    /** Stands where the music source would: hears what the panel posts. */
    public static class MusicSource {
        final List<Object> heard = new ArrayList<>();

        public void onEvent(MediaKeyEvent event) {
            heard.add(event);
        }

        public void onEvent(ArtworkConfigurationEvent event) {
            heard.add(event);
        }

        public void onEvent(PostCurrentMusicStateEvent event) {
            heard.add(event);
        }
    }

    private final MusicSource source = new MusicSource();
    private FragmentActivity activity;
    private MusicControlFragmentKitKat fragment;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(source);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(source);
        if (fragment != null && fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(boolean notificationAccess) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (notificationAccess) {
            Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                    "other.app/other.app.Listener:" + activity.getPackageName() + "/com.dradatro.android.MusicListener");
        }
        fragment = MusicControlFragmentKitKat.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theButtonsPostTheirMediaKeys() {
        start(true);
        source.heard.clear();

        click(R.id.fragment_music_control_kitkat_action_play);
        click(R.id.fragment_music_control_kitkat_action_prev);
        click(R.id.fragment_music_control_kitkat_action_next);

        assertEquals(3, source.heard.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, ((MediaKeyEvent) source.heard.get(0)).keyCode);
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, ((MediaKeyEvent) source.heard.get(1)).keyCode);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, ((MediaKeyEvent) source.heard.get(2)).keyCode);
    }

    @Test
    public void asksForSquareArtworkOfTheShorterScreenEdge() {
        start(false);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ArtworkConfigurationEvent event = (ArtworkConfigurationEvent) source.heard.get(0);
        assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels), event.width);
        assertEquals(event.width, event.height);
    }

    @Test
    public void withoutNotificationAccessOnlyThePermissionPanelShows() {
        start(false);

        assertEquals(View.VISIBLE, view(R.id.fragment_music_control_kitkat_permission).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_music_control_kitkat_controls).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_music_control_kitkat_no_music).getVisibility());
    }

    @Test
    public void withAccessAndNoMusicThePanelOffersToOpenAPlayer() {
        start(true);

        assertEquals(View.GONE, view(R.id.fragment_music_control_kitkat_permission).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragment_music_control_kitkat_no_music).getVisibility());
        assertEquals("Open music player", ((TextView) view(R.id.fragment_music_control_kitkat_no_music_open_player_text)).getText().toString());
        assertEquals(true, source.heard.get(source.heard.size() - 1) instanceof PostCurrentMusicStateEvent);

        click(R.id.fragment_music_control_kitkat_no_music_open_player);
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void metadataFillsThePanelAndTheFlagsChooseTheButtons() {
        start(true);

        EventBus.getDefault().post(new TransportControlEvent(RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE));
        EventBus.getDefault().post(new MusicMetadataChangedEvent("Title", "Album", "Artist", null, null));
        EventBus.getDefault().post(new MusicStateChangedEvent(RemoteControlClient.PLAYSTATE_PLAYING));

        assertEquals(View.VISIBLE, view(R.id.fragment_music_control_kitkat_controls).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_music_control_kitkat_no_music).getVisibility());
        assertEquals("Title", fragment.title.getText().toString());
        assertEquals("Artist - Album", fragment.artistAlbum.getText().toString());
        assertEquals(View.INVISIBLE, fragment.prev.getVisibility());
        assertEquals(View.VISIBLE, fragment.next.getVisibility());
        assertEquals(View.VISIBLE, fragment.play.getVisibility());
        assertEquals(R.drawable.ic_music_pause, shadowOf(fragment.play.getDrawable()).getCreatedFromResId());
    }
}
