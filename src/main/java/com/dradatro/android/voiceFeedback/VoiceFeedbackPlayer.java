package com.dradatro.android.voiceFeedback;

import android.media.MediaPlayer;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.viewmodel.VoiceFeedbackObservable;
import com.dradatro.android.events.voiceFeedback.PowerSongEvent;

import java.io.IOException;

/**
 * The app's voice-feedback playback: on PowerSongEvent it plays the power song at the
 * voice-feedback volume, with VoiceFeedbackObservable in the POWERSONG state until the song ends;
 * a PowerSongEvent while the song plays stops it. The session service keeps one while it exists.
 */
public class VoiceFeedbackPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	private static final String TAG = "VoiceFeedbackPlayer";

	private MediaPlayer player;

	/**
	 * The playback state before the song, given back when it ends.
	 */
	private VoiceFeedbackObservable.PlaybackState stateBefore;

	public VoiceFeedbackPlayer()
	{
		EventManager.getInstance().registerObserver(this, "onPowerSong", PowerSongEvent.class);
	}

	public void onPowerSong(PowerSongEvent event)
	{
		if (player != null)
		{
			stop();
			return;
		}
		MediaPlayer song = new MediaPlayer();
		try
		{
			song.setDataSource(event.getPath());
			// The settings' volume runs from MIN_VOL to MAX_VOL, the player's from 0 to 1.
			float volume = VoiceFeedbackObservable.getInstance().getVolume() / (float) VoiceFeedbackObservable.MAX_VOL;
			song.setVolume(volume, volume);
			song.setOnCompletionListener(this);
			song.setOnErrorListener(this);
			song.prepare();
			song.start();
		}
		catch (IOException e)
		{
			Log.e(TAG, "cannot play the power song " + event.getPath(), e);
			song.release();
			return;
		}
		player = song;
		stateBefore = VoiceFeedbackObservable.getInstance().getPlaybackState();
		VoiceFeedbackObservable.getInstance().setPlaybackState(VoiceFeedbackObservable.PlaybackState.POWERSONG);
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		stop();
		return true;
	}

	/**
	 * Stops the song, if one plays, and gives the playback state back.
	 */
	private void stop()
	{
		if (player == null)
		{
			return;
		}
		player.release();
		player = null;
		VoiceFeedbackObservable.getInstance().setPlaybackState(stateBefore);
	}

	/**
	 * Stops the song and listens no more.
	 */
	public void release()
	{
		EventManager.getInstance().unregisterObserver(this, PowerSongEvent.class);
		stop();
	}
}
