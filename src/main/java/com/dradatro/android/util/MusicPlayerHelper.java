package com.dradatro.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Music player helper.
 */
public class MusicPlayerHelper {

    /**
     * Opens the default music player: the app that handles the music player action (the one the
     * music panel names), or the system chooser when no default is set. Does nothing when no
     * player is installed.
     */
    public static void openMusicPlayer(Activity activity) {
        try {
            activity.startActivity(new Intent("android.intent.action.MUSIC_PLAYER"));
        } catch (ActivityNotFoundException e) {
        }
    }
}
