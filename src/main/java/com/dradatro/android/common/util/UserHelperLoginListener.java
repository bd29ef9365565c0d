/*
 * Continues a session refresh after loginV2 by requesting the current user and sending the outcome
 * back to the caller's listener. It holds the caller's listener and context so that the Me
 * listener it creates can reach them.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.common.util.net.LoginV2NetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class UserHelperLoginListener extends LoginV2NetworkListener {

    final UserHelper parent;
    final Long userId;
    final NetworkListener rl;
    final Context context;

    UserHelperLoginListener(UserHelper helper, Webservice.LoginV2Provider provider, Long userId,
                            NetworkListener rl, Context context) {
        super(provider);

        parent = helper;
        this.userId = userId;
        this.rl = rl;
        this.context = context;
    }

    @Override
    public final void handleLoginResponse(LoginV2Response response, boolean anonymous) {
        // The login response itself is not used. Success only triggers the Me request, whose
        // listener takes this object as parent to reach rl and context.
        Webservice.getMe(WebserviceDataWrapper.createMeHelper(userId), new UserHelperMeListener(this));
    }

    @Override
    public void onError(int requestCode, Exception exception, String msg) {
        super.onError(requestCode, exception, msg);
        // rl may be null, in which case the error goes no further than the base handling.
        if (rl != null) {
            rl.onError(requestCode, exception, msg);
        }
    }

    /**
     * Empty, so nothing is shown from this hook; failures reach the caller through onError
     * instead.
     */
    @Override
    public final void showError(int title, int code, int message, LoginV2Response response) {
    }

}
