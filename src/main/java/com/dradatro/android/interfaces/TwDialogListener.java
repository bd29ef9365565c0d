package com.dradatro.android.interfaces;

/**
 * Told how a Twitter sign-in ended: completed with its value, or failed (cancel true when the
 * user broke it off).
 */
public interface TwDialogListener {
    void onError(boolean cancel, String value);

    void onComplete(String value);
}
