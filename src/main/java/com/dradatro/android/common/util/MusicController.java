package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Intent;

import com.dradatro.android.common.R;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;

/**
 * Music player helpers of the session screen.
 */
public class MusicController {

    /**
     * The music player action (Intent.ACTION_MUSIC_PLAYER, gone from the SDK).
     */
    private static final String ACTION_MUSIC_PLAYER = "android.intent.action.MUSIC_PLAYER";

    /**
     * Lets the user choose one of the installed music players and opens it. Does nothing when no
     * player is installed.
     */
    public static void chooseMusicPlayer(Activity activity) {
        Intent intent = new Intent(ACTION_MUSIC_PLAYER);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_other_player)));
            CommonTrackingHelper.getTracker().trackMusicPlayerOpened();
        }
    }
}
