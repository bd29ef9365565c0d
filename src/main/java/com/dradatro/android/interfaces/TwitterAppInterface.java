package com.dradatro.android.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * The app's access to Twitter: the sign-in (OAuth) and the signed-in user.
 */
public interface TwitterAppInterface {

    void initialize(Context context, String consumerKey, String consumerSecret);

    /**
     * The sign-in screen's icon and title, the app name it shows and the message of a failed
     * sign-in.
     */
    void setResources(int iconResId, int titleResId, String appName, int errorResId);

    /**
     * The listener told how a sign-in ends; null for none.
     */
    void setListener(TwDialogListener listener);

    boolean hasAccessToken();

    /**
     * Starts the sign-in; its end reaches the listener.
     */
    void authorize(Activity activity);

    /**
     * The signed-in user's screen name, or null without an access token.
     */
    String getUsername();
}
