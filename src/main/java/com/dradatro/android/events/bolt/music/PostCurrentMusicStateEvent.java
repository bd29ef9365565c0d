package com.dradatro.android.events.bolt.music;

/**
 * Asks the music source to post its current metadata, play state and transport flags.
 */
public class PostCurrentMusicStateEvent {
}
