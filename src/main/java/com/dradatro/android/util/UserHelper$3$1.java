package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.net.OldLoginNetworkListener;

/**
 * Me callback that runs after a fresh login.
 */
class UserHelper$3$1 extends OldLoginNetworkListener.MeResponseListener {
    final UserHelper$3 loginListener;

    UserHelper$3$1(UserHelper$3 loginListener, Context context) {
        super(context);
        this.loginListener = loginListener;
    }

    @Override
    public void onSuccess(int status, Object response) {
        super.onSuccess(status, response);
        // The caller may pass no listener. The base handling still runs in that case.
        if (loginListener.listener != null) {
            loginListener.listener.onSuccess(status, response);
        }
    }

    @Override
    public void onError(int status, Exception exception, String message) {
        super.onError(status, exception, message);
        if (loginListener.listener != null) {
            loginListener.listener.onError(status, exception, message);
        }
    }
}
