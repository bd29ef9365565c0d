package com.dradatro.android.util;

import com.dradatro.android.common.util.net.MeResponseListener;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Me callback for the path with a stored token.
 */
final class UserHelper$4 extends MeResponseListener {
    final NetworkListener listener;

    UserHelper$4(NetworkListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onSuccess(int status, Object response) {
        super.onSuccess(status, response);
        // Unlike the fresh-login path, there is no null check here, so login must be given a
        // listener.
        listener.onSuccess(status, response);
    }

    @Override
    public final void onError(int status, Exception exception, String message) {
        super.onError(status, exception, message);
        listener.onError(status, exception, message);
    }
}
