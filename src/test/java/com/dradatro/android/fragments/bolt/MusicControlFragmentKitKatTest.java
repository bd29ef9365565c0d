/*
 * Runs MusicControlFragmentKitKat against the app's MusicListenerService and a fake media session
 * from another player, checking which panel shows for each access and music state, which track
 * data and buttons it fills in, and which keys its buttons send. setUp connects the listener
 * service before each test; start creates the activity, optionally grants notification access and
 * attaches the fragment. play registers a session whose binder is replaced, so the media-button
 * keys the fragment sends land in keysToThePlayer. tearDown disconnects the service and removes
 * the fragment.
 */
package com.dradatro.android.fragments.bolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.service.impl.MusicListenerService;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicControlFragmentKitKatTest {

    /**
     * KeyEvents received through sendMediaButton by the fake session binder, in order.
     */
    private final List<KeyEvent> keysToThePlayer = new ArrayList<>();
    private ServiceController<MusicListenerService> source;
    private FragmentActivity activity;
    private MusicControlFragmentKitKat fragment;

    @Before
    public void setUp() {
        // Runs AsyncTasks inline on the calling thread so their results land before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Clears sticky events left by earlier tests so none of them is delivered in this one.
        EventBus.getDefault().removeAllStickyEvents();
        // the system binds the app's music source once the app is an enabled notification listener
        source = Robolectric.buildService(MusicListenerService.class).create();
        // create() alone does not connect the listener; the connection callback is invoked by
        // hand.
        source.get().onListenerConnected();
    }

    @After
    public void tearDown() {
        source.get().onListenerDisconnected();
        source.destroy();
        // fragment stays null if a test fails before start, so only an added fragment is removed.
        if (fragment != null && fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Another app's player starts its media session. Robolectric's sessions pass no call on, so the
     * session's end of the controller keeps the keys it receives.
     */
    private MediaController play(MediaMetadata track, PlaybackState state) throws Exception {
        // A Robolectric session tagged player; only its controller is used from here on.
        MediaController player = new MediaSession(activity, "player").getController();
        // Loaded by name as the type of the controller's binder field.
        Class<?> session = Class.forName("android.media.session.ISessionController");
        // Swaps the controller's binder for a proxy, so media buttons the fragment dispatches
        // reach this handler.
        ReflectionHelpers.setField(player, "mSessionBinder", Proxy.newProxyInstance(session.getClassLoader(), new Class<?>[] {session},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendMediaButton")) {
                        // The KeyEvent is the second argument of sendMediaButton.
                        keysToThePlayer.add((KeyEvent) args[1]);
                    }
                    // Calls returning boolean report success; every other call gets null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        shadowOf(player).setMetadata(track);
        shadowOf(player).setPlaybackState(state);
        // Registers the controller as an active session so the fragment can find the player.
        shadowOf((MediaSessionManager) activity.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        // Delivers the session's callbacks to the fragment before play returns.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * Fixed title, album and artist; albumArt may be null for a track without artwork.
     */
    private static MediaMetadata track(Bitmap albumArt) {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Title")
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "Album").putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist")
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, albumArt).build();
    }

    private static PlaybackState state(int state, long actions) {
        // Position 0 and speed 1; actions is the bitmask of transport actions the player allows,
        // which decides the panel's buttons.
        return new PlaybackState.Builder().setState(state, 0, 1f).setActions(actions).build();
    }

    private void start(boolean notificationAccess) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Lists the app's listener after another entry, in package/class form joined by a colon,
        // so the access check has to find it among several entries.
        if (notificationAccess) {
            Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                    "other.app/other.app.Listener:" + activity.getPackageName() + "/" + MusicListenerService.class.getName());
        }
        fragment = MusicControlFragmentKitKat.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work the fragment posted while being attached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void click(int id) {
        // Idling afterwards lets work posted by the click finish before any assertion.
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theButtonsHandTheirKeysToThePlayer() throws Exception {
        start(true);
        play(track(null), state(PlaybackState.STATE_PLAYING, PlaybackState.ACTION_PLAY_PAUSE));

        click(R.id.fragment_music_control_kitkat_action_play);
        click(R.id.fragment_music_control_kitkat_action_prev);
        click(R.id.fragment_music_control_kitkat_action_next);

        // Each button sends a down then an up key: indices 0-1 are play/pause, 2-3 previous, 4-5
        // next.
        assertEquals(6, keysToThePlayer.size());
        assertEquals(KeyEvent.ACTION_DOWN, keysToThePlayer.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keysToThePlayer.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keysToThePlayer.get(1).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, keysToThePlayer.get(2).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keysToThePlayer.get(4).getKeyCode());
    }

    @Test
    public void theArtworkComesFittedToTheShorterScreenEdge() throws Exception {
        start(true);
        // The shorter display side, which the artwork must be fitted to.
        int edge = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);

        // A 2:1 bitmap four edges wide must come back edge wide and edge / 2 high; with edge 480,
        // 1920x960 becomes 480x240.
        play(track(Bitmap.createBitmap(edge * 4, edge * 2, Bitmap.Config.ARGB_8888)), state(PlaybackState.STATE_PLAYING, 0));

        Bitmap shown = ((BitmapDrawable) fragment.image.getDrawable()).getBitmap();
        assertEquals(edge, shown.getWidth());
        assertEquals(edge / 2, shown.getHeight());
    }

    @Test
    public void withoutNotificationAccessOnlyThePermissionPanelShows() {
        start(false);

        // Without access only the permission panel shows; controls and the no-music panel stay
        // gone.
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

        // The open-player button starts an activity with the music player action.
        click(R.id.fragment_music_control_kitkat_no_music_open_player);
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void thePlayersTrackStateAndKeysFillThePanel() throws Exception {
        start(true);

        // The player allows only skip-to-next and pause.
        MediaController player = play(track(null), state(PlaybackState.STATE_PLAYING, PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_PAUSE));

        assertEquals(View.VISIBLE, view(R.id.fragment_music_control_kitkat_controls).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_music_control_kitkat_no_music).getVisibility());
        assertEquals("Title", fragment.title.getText().toString());
        assertEquals("Artist - Album", fragment.artistAlbum.getText().toString());
        // Without a skip-to-previous action prev is INVISIBLE, keeping its layout space, while
        // next and play show; the playing state gives the pause icon.
        assertEquals(View.INVISIBLE, fragment.prev.getVisibility());
        assertEquals(View.VISIBLE, fragment.next.getVisibility());
        assertEquals(View.VISIBLE, fragment.play.getVisibility());
        assertEquals(R.drawable.ic_music_pause, shadowOf(fragment.play.getDrawable()).getCreatedFromResId());

        // a session's buffering is the panel's buffering play state
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_BUFFERING, PlaybackState.ACTION_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        // Buffering shows the stop icon.
        assertEquals(R.drawable.ic_music_stop, shadowOf(fragment.play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theBadgeOfAPlayerWithoutALauncherScreenOpensNothing() throws Exception {
        start(true);
        MediaController player = play(track(null), state(PlaybackState.STATE_PLAYING, 0));
        // other.app has no launcher activity here; the metadata change makes the fragment pick up
        // the new package name.
        shadowOf(player).setPackageName("other.app");
        shadowOf(player).executeOnMetadataChanged(track(null));
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.fragment_music_control_kitkat_badge);

        // Clicking the badge starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
