package com.dradatro.android.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.RemoteControlClient;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import com.dradatro.android.events.bolt.music.ArtworkConfigurationEvent;
import com.dradatro.android.events.bolt.music.MediaKeyEvent;
import com.dradatro.android.events.bolt.music.MusicMetadataChangedEvent;
import com.dradatro.android.events.bolt.music.MusicStateChangedEvent;
import com.dradatro.android.events.bolt.music.PostCurrentMusicStateEvent;
import com.dradatro.android.events.bolt.music.TransportControlEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The music panel's source. As an enabled notification listener the app may follow other apps'
 * media sessions: this follows the active player and posts its track, play state and transport
 * keys as sticky events for MusicControlFragmentKitKat, in RemoteControlClient's terms, and hands
 * the panel's media keys to the player.
 */
public class MusicListenerService extends NotificationListenerService implements MediaSessionManager.OnActiveSessionsChangedListener
{
	/**
	 * PlaybackState actions and the RemoteControlClient key flags that stand for them, pairwise.
	 */
	private static final long[] ACTIONS = { PlaybackState.ACTION_SKIP_TO_PREVIOUS, PlaybackState.ACTION_REWIND, PlaybackState.ACTION_PLAY,
			PlaybackState.ACTION_PLAY_PAUSE, PlaybackState.ACTION_PAUSE, PlaybackState.ACTION_STOP, PlaybackState.ACTION_FAST_FORWARD,
			PlaybackState.ACTION_SKIP_TO_NEXT };
	private static final int[] FLAGS = { RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS, RemoteControlClient.FLAG_KEY_MEDIA_REWIND,
			RemoteControlClient.FLAG_KEY_MEDIA_PLAY, RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE, RemoteControlClient.FLAG_KEY_MEDIA_PAUSE,
			RemoteControlClient.FLAG_KEY_MEDIA_STOP, RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD, RemoteControlClient.FLAG_KEY_MEDIA_NEXT };

	private MediaSessionManager sessionManager;

	/**
	 * The followed player, or null when none plays.
	 */
	private MediaController controller;

	/**
	 * The largest artwork the panel asked for; 0 until it asks.
	 */
	private int artworkWidth;
	private int artworkHeight;

	private final MediaController.Callback callback = new MediaController.Callback()
	{
		@Override
		public void onMetadataChanged(MediaMetadata metadata)
		{
			postCurrentState();
		}

		@Override
		public void onPlaybackStateChanged(PlaybackState state)
		{
			postCurrentState();
		}
	};

	/**
	 * Called once the system has bound this app as a notification listener, which lets it see the
	 * media sessions.
	 */
	@Override
	public void onListenerConnected()
	{
		sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
		ComponentName listener = new ComponentName(this, MusicListenerService.class);
		sessionManager.addOnActiveSessionsChangedListener(this, listener);
		EventBus.getDefault().register(this);
		onActiveSessionsChanged(sessionManager.getActiveSessions(listener));
	}

	@Override
	public void onListenerDisconnected()
	{
		EventBus.getDefault().unregister(this);
		sessionManager.removeOnActiveSessionsChangedListener(this);
		follow(null);
	}

	/**
	 * The list starts with the session that is most likely the user's player.
	 */
	@Override
	public void onActiveSessionsChanged(List<MediaController> controllers)
	{
		follow(controllers == null || controllers.isEmpty() ? null : controllers.get(0));
	}

	private void follow(MediaController next)
	{
		if (controller != null && next != null && controller.getSessionToken().equals(next.getSessionToken()))
		{
			return;
		}
		if (controller != null)
		{
			controller.unregisterCallback(callback);
		}
		controller = next;
		if (controller != null)
		{
			controller.registerCallback(callback, new Handler(Looper.getMainLooper()));
		}
		postCurrentState();
	}

	public void onEvent(ArtworkConfigurationEvent event)
	{
		artworkWidth = event.width;
		artworkHeight = event.height;
	}

	public void onEvent(PostCurrentMusicStateEvent event)
	{
		postCurrentState();
	}

	/**
	 * A key press (down and up) for the followed player.
	 */
	public void onEvent(MediaKeyEvent event)
	{
		if (controller != null)
		{
			controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, event.keyCode));
			controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, event.keyCode));
		}
	}

	/**
	 * Posts the followed player's track, state and keys; with no player, an empty track.
	 */
	private void postCurrentState()
	{
		MediaMetadata metadata = controller == null ? null : controller.getMetadata();
		PlaybackState state = controller == null ? null : controller.getPlaybackState();
		if (metadata == null)
		{
			EventBus.getDefault().postSticky(new MusicMetadataChangedEvent(null, null, null, null, null));
		}
		else
		{
			EventBus.getDefault().postSticky(new MusicMetadataChangedEvent(metadata.getString(MediaMetadata.METADATA_KEY_TITLE),
					metadata.getString(MediaMetadata.METADATA_KEY_ALBUM), metadata.getString(MediaMetadata.METADATA_KEY_ARTIST),
					getArtwork(metadata), controller.getPackageName()));
		}
		int flags = 0;
		for (int i = 0; state != null && i < ACTIONS.length; i++)
		{
			if ((state.getActions() & ACTIONS[i]) != 0)
			{
				flags |= FLAGS[i];
			}
		}
		EventBus.getDefault().postSticky(new TransportControlEvent(flags));
		EventBus.getDefault().postSticky(new MusicStateChangedEvent(state == null ? 0 : toPlayState(state.getState())));
	}

	/**
	 * The album art, else the track's art, made to fit the size the panel asked for.
	 */
	private Bitmap getArtwork(MediaMetadata metadata)
	{
		Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
		if (art == null)
		{
			art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
		}
		if (art == null || artworkWidth <= 0 || artworkHeight <= 0)
		{
			return art;
		}
		float scale = Math.min((float) artworkWidth / art.getWidth(), (float) artworkHeight / art.getHeight());
		if (scale >= 1f)
		{
			return art;
		}
		return Bitmap.createScaledBitmap(art, Math.round(art.getWidth() * scale), Math.round(art.getHeight() * scale), true);
	}

	/**
	 * The RemoteControlClient play state of a PlaybackState state; the first six have the same
	 * numbers.
	 */
	private static int toPlayState(int state)
	{
		switch (state)
		{
			case PlaybackState.STATE_BUFFERING:
			case PlaybackState.STATE_CONNECTING:
				return RemoteControlClient.PLAYSTATE_BUFFERING;
			case PlaybackState.STATE_ERROR:
				return RemoteControlClient.PLAYSTATE_ERROR;
			case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
				return RemoteControlClient.PLAYSTATE_SKIPPING_BACKWARDS;
			case PlaybackState.STATE_SKIPPING_TO_NEXT:
			case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
				return RemoteControlClient.PLAYSTATE_SKIPPING_FORWARDS;
			default:
				return state;
		}
	}
}
