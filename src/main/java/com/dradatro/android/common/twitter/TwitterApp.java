package com.dradatro.android.common.twitter;

/**
 * Stand-in for the older version's Twitter sign-in, of which only the listener type of its web
 * dialog (TwitterDialog) is used; the sign-in itself is not rebuilt (see
 * com.dradatro.android.twitter.TwitterApp).
 */
public class TwitterApp {

    /**
     * Told how the sign-in web dialog ended.
     */
    public interface TwDialogListener {
        void onComplete(String value);

        void onError();
    }
}
