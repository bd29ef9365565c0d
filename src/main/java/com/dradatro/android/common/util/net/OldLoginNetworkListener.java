/*
 * Abstract login callback that copies a LoginUserResponse and the credentials given to its
 * constructor into the project configuration's user. When its context is an activity, it may then
 * finish it or start the main activity, depending on its flags. The nested MeResponseListener
 * takes a MeResponse and copies profile fields, promotion, products and notifications into the
 * app, ending by passing the promotion's branding to BrandingRessources.updateBranding. onError
 * does nothing in both classes.
 */
package com.dradatro.android.common.util.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserSettings;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.BrandingRessources;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.util.WhatsNewUtil;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.UserChangedEvent;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.List;

public abstract class OldLoginNetworkListener implements NetworkListener {

	/**
	 * Navigation after success happens only when this context is an Activity.
	 */
	private final Context context;
	private final boolean finishOnSuccess;
	private final boolean logoutFirst;
	private final boolean startMainActivity;
	private final String email;
	private final String password;
	private final String fbAccessToken;
	private final long fbAccessTokenExpirationTime;
	private final int loginType;

	/**
	 * The credentials are kept for onSuccess, which stores the email and password on the user only
	 * when they are non-null.
	 */
	public OldLoginNetworkListener(Context context, String email, String password, String fbAccessToken, long fbAccessTokenExpirationTime, int loginType) {
		this.context = context;
		this.finishOnSuccess = false;
		this.logoutFirst = false;
		this.startMainActivity = false;
		this.email = email;
		this.password = password;
		this.fbAccessToken = fbAccessToken;
		this.fbAccessTokenExpirationTime = fbAccessTokenExpirationTime;
		this.loginType = loginType;
	}

	@Override
	public void onError(final int statusCode, Exception ex, String data) {
	}

	@Override
	public void onSuccess(int code, Object object) {
		// The user is fetched on every call, before the response type is checked.
		User user = ApplicationStatus.getInstance().getProjectConfiguration().C();

		if (object instanceof LoginUserResponse) {
			LoginUserResponse loginUserResponse = (LoginUserResponse) object;
			long newRemoteId = loginUserResponse.getUserId();
			long oldRemoteId = user.id.get();
			user.id.set(newRemoteId);

			// remember email and password for future authentications
			if (this.email != null) {
				user.email.set(this.email);
			}
			if (this.password != null) {
				user.password.set(this.password);
			}

			// Any loginType other than 1 takes the Facebook branch and stores 2; e.g. a listener
			// built with type 3 still records type 2 along with its token and expiry.
			if (this.loginType == 1) {
				// Login via email/password
				user.loginType.set(1);
			} else {
				// Login via Facebook
				user.fbAccessToken.set(this.fbAccessToken);
				user.fbAccessTokenExpirationTime.set(this.fbAccessTokenExpirationTime);
				user.loginType.set(2);
			}

			// Called after all user fields are written and before the change event is fired.
			ApplicationStatus.getInstance().getProjectConfiguration().e(this.context);

			// The event fires only when the returned id differs from the stored one, e.g. 0 to 12
			// but not 12 to 12.
			if (oldRemoteId != newRemoteId) {
				EventManager.getInstance().fire(new UserChangedEvent(newRemoteId));
			}
		}

		// If this login listener is intended for an activity...
		if (this.context instanceof Activity) {
			// This navigation part runs for any response object, including ones that are not a
			// LoginUserResponse.
			Activity activity = (Activity) this.context;

			// With finishOnSuccess the activity reports RESULT_OK and closes without starting
			// anything else.
			if (finishOnSuccess) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				if (this.logoutFirst) {
					ApplicationStatus.getInstance().getProjectConfiguration().b(activity);
				}

				// The main activity is started only when logoutFirst is false; the target class
				// comes from the project configuration.
				if (!this.logoutFirst && this.startMainActivity) {
					if (activity == null) {
						Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(),"LoginNetworkListener::startMainActivity, activity == null");
					} else {
						Class<?> mainActivityClass = ApplicationStatus.getInstance().getProjectConfiguration().B();
						// When What's New is due, startWhatsNew stores the installed version code
						// and passes the main activity class name to that screen instead of
						// opening it directly.
						if (WhatsNewUtil.shouldShowWhatsNew(this.context)) {
							// Show What's New Screen
							WhatsNewUtil.startWhatsNew(activity,mainActivityClass);
						} else {
							Intent mainActivity = new Intent(activity, mainActivityClass);
							// With CLEAR_TOP, an instance of the main activity already in the task
							// is brought forward and the activities above it are closed, rather
							// than another copy being stacked.
							mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(mainActivity);
						}
						// In both cases the login activity then reports RESULT_OK and finishes.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				}
			}
		}
	}

	/**
	 * Listener for the profile request; its context is used only to check for an Activity.
	 */
	public static class MeResponseListener  implements NetworkListener {
		Context context;

		public MeResponseListener(Context context) {
			this.context = context;
		}

		@Override
		public void onError(int status, Exception exception, String data) {
		}

		@Override
		public void onSuccess(int responseCode, Object object) {
			// Other response types are ignored entirely.
			if (object instanceof MeResponse) {
				final User user = ApplicationStatus.getInstance().getProjectConfiguration().C();
				final UserData profile = ((MeResponse) object).getUserInfo().getUserData();

				// Country code, gender and the connection flag are each copied only when the
				// server sends a non-null value; gender is lower-cased first, e.g. "Female"
				// becomes "female".
				if ( profile.getCountryCode() != null ) {
					user.countryCode.setClean(profile.getCountryCode());
				}

				if ((this.context != null) && (this.context instanceof Activity)) {
					((Activity)this.context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}

				if ( profile.getGender() != null ) {
					user.gender.setClean(profile.getGender().toLowerCase());
				}

				// Persist whether a JalriNo account is connected
				UserSettings userSettings = ((MeResponse) object).getUserInfo().getUserSettings();
				if (userSettings != null && userSettings.getJalriNoConnected() != null) {
					user.isJalriNoConnected.set(userSettings.getJalriNoConnected());
				}

				if ((this.context != null) && (this.context instanceof Activity)) {
					ApplicationStatus.getInstance().getProjectConfiguration();
					Context activityContext = this.context;
				}

				// Save promotion
				RedeemPromoCodeResponse promotion = ((MeResponse) object).getPromotion();
				// Promotion and product settings are handed over even when null.
				ApplicationStatus.getInstance().getProjectConfiguration().a(promotion);

				// Save premium products
				ProductSettings productSettings = ((MeResponse) object).getProducts();
				ApplicationStatus.getInstance().getProjectConfiguration().a(productSettings);

				// Save notifications
				List<Notification> notifications = ((MeResponse) object).getNotifications();
				if (notifications != null) {
					Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "LoginNetworkListener::onSuccess : " + notifications.size() + " notifications received");

					// Notifications typed "text/html" pass their URL to CommonUtils.b and are
					// posted with their title and the result; any other type passes its image URL
					// to CommonUtils.a and is posted with title, text, action name, action link
					// and the resulting icon.
					for (Notification notification : notifications) {
						if ("text/html".equals(notification.getNotificationType())) {
							String notificationHTML = CommonUtils.b(ViewModel.getInstance().getApplicationContext(), notification.getNotificationUrl());
							MessageWhiteBoard.a().b(notification.getNotificationTitle(), notificationHTML);
						} else {
							Drawable notificationIcon = CommonUtils.a(notification.getNotificationImageUrl());
							MessageWhiteBoard whiteBoard = MessageWhiteBoard.a();
							ViewModel.getInstance().getApplicationContext();
							whiteBoard.a(notification.getNotificationTitle(), notification.getNotificationText(), notification.getActionLinkName(), notification.getActionLink(), notificationIcon);
						}
					}
				} else {
					Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "LoginNetworkListener::onSuccess, no notifications received");
				}

				// Show the welcome message and apply the branding of the promotion
				if (promotion != null) {
					// The branding instance is obtained with the application context, so it is not
					// tied to this listener's activity.
					MessageWhiteBoard.a().a(promotion.getWelcomeTitle(), promotion.getWelcomeMessage());
					BrandingRessources.getInstance(ViewModel.getInstance().getApplicationContext()).updateBranding(promotion.getBranding());
				}

				// Runs after every field above has been written.
				user.setClean();
			}
		}
	}
}
