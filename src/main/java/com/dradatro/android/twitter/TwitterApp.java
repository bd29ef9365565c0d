package com.dradatro.android.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dradatro.android.interfaces.TwDialogListener;
import com.dradatro.android.interfaces.TwitterAppInterface;

/**
 * Stand-in for the app's Twitter sign-in (web OAuth against Twitter), a sign-in service that is
 * not rebuilt here. No consumer key is configured and nothing signs in: there is never an access
 * token, and each authorization fails through the listener after showing the error message.
 */
public class TwitterApp implements TwitterAppInterface {

    private Context context;
    private int errorResId;
    private TwDialogListener listener;

    @Override
    public void initialize(Context context, String consumerKey, String consumerSecret) {
        this.context = context;
    }

    @Override
    public void setResources(int iconResId, int titleResId, String appName, int errorResId) {
        this.errorResId = errorResId;
    }

    @Override
    public void setListener(TwDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasAccessToken() {
        return false;
    }

    /**
     * Fails as a sign-in that could not reach Twitter would: the error is reported once the
     * caller has returned.
     */
    @Override
    public void authorize(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String message = context.getString(errorResId);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onError(false, message);
                }
            }
        });
    }

    @Override
    public String getUsername() {
        return null;
    }
}
