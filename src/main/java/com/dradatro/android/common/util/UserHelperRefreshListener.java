/*
 * Handles the Me response when a session is refreshed with a stored access token. A MeResponse
 * updates the abilities and the project's user state. Success and error are both passed to the
 * optional caller listener after the base class has handled them.
 */
package com.dradatro.android.common.util;

import android.content.Context;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.net.MeResponseListener;
import com.dradatro.android.webservice.callbacks.NetworkListener;

class UserHelperRefreshListener extends MeResponseListener {
		
		final UserHelper parent;
		final NetworkListener rl;
		final Context context;
		
		UserHelperRefreshListener(UserHelper helper, NetworkListener rl, Context context) {
			super();			
			this.parent = helper;
			this.rl = rl;
			this.context = context;
		}
	
		@Override
		public void onSuccess(int requestCode, Object data) {
			// Abilities and user state are updated with or without a caller listener. Data that
			// is not a MeResponse is passed on unchanged.
			super.onSuccess(requestCode, data);
			// The instanceof check also skips null data, which leaves the abilities and user state
			// as they were.
			if (data instanceof MeResponse) {
				AbilityUtil.getInstance().updateAbilities((MeResponse) data);
				ApplicationStatus.getInstance().getProjectConfiguration().updateUserState(context);
			}
			if (rl != null) {
				rl.onSuccess(requestCode, data);
			}
		}
		
		@Override
		public void onError(int requestCode, Exception exception, String msg) {
			// The error path updates nothing locally; only the base handling and the optional
			// pass-on to rl run.
			super.onError(requestCode, exception, msg);
			if (rl != null) {
				rl.onError(requestCode, exception, msg);
			}
		}
		
}
