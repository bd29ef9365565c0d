package com.dradatro.android.events.bolt.music;

/**
 * Posted by the music panel's buttons: a media key (KeyEvent.KEYCODE_MEDIA_*) for the music source
 * to send to the playing app.
 */
public class MediaKeyEvent {

    public final int keyCode;

    public MediaKeyEvent(int keyCode) {
        this.keyCode = keyCode;
    }
}
