/*
 * Turns a MeResponse from the webservice into local state. It copies the user data and uidt into
 * the shared User settings and posts each notification to the MessageWhiteBoard. HTML
 * notifications carry content loaded from their URL; the others carry a downloaded image. It then
 * updates the JalriNo flag, applies any promotion and the product settings, and marks the user
 * clean. Only after that does it call the onMeLoaded hook. Errors and payloads of any other type
 * are ignored, so the hook runs only after a successful MeResponse.
 */
package com.dradatro.android.common.util.net;

import android.graphics.drawable.Drawable;

import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UserData;
import at.dradatro.server.comm.resources.data.user.UserSettings;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.MessageWhiteBoard;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.util.List;

/**
 * network listener for processing meResponse data returned from Webservice.
 */
public class MeResponseListener implements NetworkListener
{
	/**
	 * Taken from the ViewModel singleton when the listener is built, so every response writes into
	 * that same settings object.
	 */
	private final User user;

	/**
	 * ctor
	 */
	public MeResponseListener()
	{
		super();
		final ViewModel viewModel = ViewModel.getInstance();
		this.user = viewModel.getSettingsViewModel().getUserSettings();
	}

	@Override
	public void onSuccess(int statusCode, Object data)
	{
		// Any other payload type falls through silently: nothing is updated and onMeLoaded is not
		// called.
		if(data instanceof MeResponse)
		{
			final MeResponse meResponse = (MeResponse) data;
			final UserData userInfo = meResponse.getUserInfo().getUserData();
			final UserSettings userSettings = meResponse.getUserInfo().getUserSettings();
			final RedeemPromoCodeResponse promotion = meResponse.getPromotion();
			
			final ProductSettings productSettings = meResponse.getProducts();

			// User data and uidt are written before notifications are handled, so the user fields
			// are already updated while the notification content is being fetched.
			this.user.setUserData(userInfo);
			this.user.uidt.set(userInfo.getUidt());

			// get notifications
			List<Notification> notifications = meResponse.getNotifications();
			if (notifications != null)
			{
				for (Notification notification : notifications)
				{
					// The type string is matched exactly and case-sensitively; every other value,
					// including null, takes the image branch below.
					if ("text/html".equals(notification.getNotificationType()))
					{
						String message = CommonUtils.getUrlContent(ViewModel.getInstance().getApplicationContext(),notification.getNotificationUrl());
						MessageWhiteBoard.getInstance().addHtmlMessage(notification.getNotificationTitle(), message);
					}
					else
					{
						Drawable drawable = CommonUtils.downloadDrawable(notification.getNotificationImageUrl());
						ViewModel.getInstance().getApplicationContext();
						MessageWhiteBoard.getInstance().addNotification(
								notification.getNotificationTitle(),
								notification.getNotificationText(),
								notification.getActionLinkName(),
								notification.getActionLink(),
								drawable);
					}
				}
			}

			// The JalriNo flag is overwritten only when the server sends it; a missing value
			// keeps the local state.
			if (userSettings != null && userSettings.getJalriNoConnected() != null)
				this.user.isJalriNoConnected.set(userSettings.getJalriNoConnected());

			// A promotion is applied before the product settings and also posts its welcome title
			// and message to the whiteboard.
			if (promotion != null)
			{
				ApplicationStatus.getInstance().getProductManager().applyPromotion(promotion);
				MessageWhiteBoard.getInstance().addMessage(promotion.getWelcomeTitle(),promotion.getWelcomeMessage());
			}

			// Runs on every handled MeResponse, whether or not a promotion was present.
			ApplicationStatus.getInstance().getProductManager().applyProductSettings(productSettings);
			// The user is marked clean only after all fields above are written, and the hook runs
			// last, so subclasses see the finished state.
			this.user.setClean();
			onMeLoaded();
		}
	}
	
	/**
	 * Failures leave the user untouched and never reach onMeLoaded.
	 */
	@Override
	public void onError(int reason, Exception e, String message)
	{
		//do nothing
	}

	/**
	 * Empty hook for subclasses, called once per handled MeResponse after all local state is
	 * updated.
	 */
	protected void onMeLoaded()
	{
	}
}
