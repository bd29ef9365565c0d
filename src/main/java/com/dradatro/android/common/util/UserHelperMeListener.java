/*
 * Handles the Me response that follows a re-login by updating the abilities and the project's user
 * state. It passes success or error on to the caller listener held by its parent login listener.
 */
package com.dradatro.android.common.util;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.net.MeResponseListener;

class UserHelperMeListener extends MeResponseListener {

	/**
	 * Supplies rl and context, which are read when the callback runs.
	 */
	final UserHelperLoginListener parent;
	
	UserHelperMeListener(UserHelperLoginListener parent) {
		super();
		this.parent = parent;
	}
	
	@Override
	public void onSuccess(int requestCode, Object data) {
		// Abilities and user state are updated with or without rl. rl still gets data that is not
		// a MeResponse.
		super.onSuccess(requestCode, data);
		if (data instanceof MeResponse) {
			AbilityUtil.getInstance().updateAbilities((MeResponse) data);
            ApplicationStatus.getInstance().getProjectConfiguration().updateUserState(parent.context);
		}
		if (parent.rl != null) {
			parent.rl.onSuccess(requestCode, data);
		}
	}
	
	@Override
	public void onError(int requestCode, Exception exception, String msg) {
		// The base handling runs first, then the error is passed on when a caller listener exists.
		super.onError(requestCode, exception, msg);
		if (parent.rl != null) {
			parent.rl.onError(requestCode, exception, msg);
		}
	}

}
