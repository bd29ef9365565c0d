package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.net.OldLoginNetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

/**
 * Login callback that requests Me only after the login has succeeded.
 */
final class UserHelper$3 extends OldLoginNetworkListener {
    /**
     * Captured before the login call, so Me sends the routes timestamp as it was at login start.
     */
    final long routesUpdatedAt;
    final Context context;
    final NetworkListener listener;

    UserHelper$3(Context context, String email, String password, String fbAccessToken, long expirationTime, int loginType,
            long routesUpdatedAt, Context listenerContext, NetworkListener listener) {
        super(context, email, password, fbAccessToken, expirationTime, loginType);
        this.routesUpdatedAt = routesUpdatedAt;
        this.context = listenerContext;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(int status, Object response) {
        // The base class handles the login response before Me is requested.
        super.onSuccess(status, response);
        Webservice.requestMe(WebserviceDataWrapper.getMeHelper(Long.valueOf(routesUpdatedAt)), new UserHelper$3$1(this, context));
    }
}
