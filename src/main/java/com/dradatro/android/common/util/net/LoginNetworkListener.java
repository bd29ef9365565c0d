/*
 * Handles the server's reply to a login request by writing the returned user id and login type
 * into the shared user settings, firing a UserChangedEvent when the id changes and then calling
 * the onPostSuccess hook. Errors are mapped to string resources and passed to the onPostError
 * hook, and showMessage lets subclasses show a toast on the UI thread.
 */
package com.dradatro.android.common.util.net;

import android.app.Activity;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.UserChangedEvent;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

public class LoginNetworkListener implements NetworkListener {
	/**
	 * Taken once when the listener is created, from the settings view model shared with the rest
	 * of the app.
	 */
	private final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

	@Override
	public final void onSuccess(int responseCode, Object response) {
		// Any other response object is ignored, and onPostSuccess is then not called.
		if (response instanceof LoginUserResponse) {
			LoginUserResponse res = (LoginUserResponse)response;

			long oldUserId = user.id.get();
			long newUserId = res.getUserId();
			user.id.set(newUserId);

			// A non-empty FacebookApp.b() value is stored in fbAccessToken together with
			// FacebookApp.c() and selects login type 2; otherwise login type 1 is stored.
			if (FacebookApp.b() != null && !FacebookApp.b().equals("")) {
				// Login with Facebook
				user.fbAccessToken.set(FacebookApp.b());
				user.fbAccessTokenExpirationTime.set(FacebookApp.c());
				user.loginType.set(2);
			} else {
				// login via email/password
				user.loginType.set(1);
			}

			// E.g. old id 5 and new id 5 fire nothing; old 0 and new 7 fire an event carrying 7.
			if (oldUserId != newUserId) {
				EventManager.getInstance().fire(new UserChangedEvent(newUserId));
			}
			user.setClean();
			onPostSuccess();
		}
	}

	@Override
	public final void onError(int responseCode, Exception ex, String data) {
		int errorMessageResId;
		int errorTypeResId = R.string.p;

		// Codes -500 and 402 each select their own message resource and every other code the
		// default one, while the type resource is the same for all.
		switch (responseCode) {
			case -500:
				errorMessageResId = R.string.ab;
				break;
			case 402:
				errorMessageResId = R.string.S;
				break;
			default:
				errorMessageResId = R.string.ac;
				break;
		}

		onPostError(errorTypeResId, errorMessageResId);
	}

	protected void onPostSuccess() {
		Log.v(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "LoginNetworkListener::onPostSuccess");
	}

	protected void onPostError(int errorTypeResId, int errorMessageResId) {
		Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "LoginNetworkListener::onPostError");
	}

	protected final void showMessage(final Activity activity, final int errorTypeResId,
			final int errorMessageResId, final int buttonResId) {
		// Nothing is shown for a missing or finishing activity; the toast is posted with
		// runOnUiThread because Toast needs the UI thread.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A buttonResId of 0 shows only the default message and ignores both passed
				// resource ids.
				if (buttonResId == 0) {
					Toast.makeText(activity, activity.getString(R.string.ac), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity, activity.getString(errorTypeResId) + ": " + activity.getString(errorMessageResId), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
