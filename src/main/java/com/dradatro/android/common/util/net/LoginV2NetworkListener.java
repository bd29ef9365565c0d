package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dradatro.android.common.R;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.common.util.events.UserChangedEvent;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.Webservice.LoginV2Provider;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.net.HttpURLConnection;

/**
 * network listener to handle logging in. it handles default HTTP status
 * codes and analyzes the response for error messages.
 */
public abstract class LoginV2NetworkListener implements NetworkListener
{
	/**
	 * Fixed at construction; chooses the login type id in onSuccess and the error texts in
	 * onError.
	 */
	private final LoginV2Provider loginProvider;

	/**
	 * ctor
	 * 
	 * @param provider the login provider, must not be null
	 */
	public LoginV2NetworkListener(LoginV2Provider provider)
	{
		// Rejected here because the switch in onSuccess would throw on a null enum value.
		if(provider == null) throw new IllegalArgumentException("loginProvider must not be null!");
		this.loginProvider = provider;
	}


	/* (non-Javadoc)
	 * @see com.dradatro.android.webservice.callbacks.NetworkListener#onSuccess(int, java.lang.Object)
	 */
	@Override
	public void onSuccess(int statusCode, Object data)
	{
		// The login type is written to the user settings for both response types, before the
		// response type is checked.
		final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
		// login type ids; -1 if the provider has no login type
		int loginType = -1;
		// set login provider
		switch (this.loginProvider)
		{
			// Stored login type ids: Dradatro 1, Facebook 2, Google 3, Docomo 5. Any other
			// provider keeps -1.
			case Dradatro:
				loginType = 1;
				break;
			case Facebook:
				loginType = 2;
				break;
			case Google:
				loginType = 3;
				break;
			case Docomo:
				loginType = 5;
				// Only a Docomo login sets the Docomo-connected flag; other providers leave it as
				// it was.
				user.isDocomoConnected.set(true);
				break;
		}
		user.loginType.set(loginType);
		if (data instanceof LoginV2Response)
		{
			final LoginV2Response loginV2Response = (LoginV2Response) data;
			// Counts as logged in only when the registered flag is present and true; a null flag
			// means false. getMe() must be non-null here.
			final boolean isLoggedIn = loginV2Response.getMe().getRegistered() != null 
					&& loginV2Response.getMe().getRegistered().booleanValue() == true;
			// set access token
			final ViewModel vm = ViewModel.getInstance();
			// The token is stored and handed to Webservice before handleLoginResponse, so calls
			// made from there already carry it.
			vm.getSettingsViewModel().getGeneralSettings().webserviceAccessToken.set(loginV2Response.getAccessToken());
			Webservice.setAccessToken(loginV2Response.getAccessToken());
			
			handleLoginResponse(loginV2Response, isLoggedIn);
		}
		else if (data instanceof LoginUserResponse)
		{
			// success - handle login response information done
			// fetch user or logout user
			final LoginUserResponse response = (LoginUserResponse) data;

			// set the value
			final long oldUserId = user.id.get();
			// The old id is read before it is overwritten, so a change of account can be detected
			// below.
			final long newUserId = response.getUserId();
			user.id.set(newUserId);
			user.loginDate.set(System.currentTimeMillis());
			user.uidt.set(response.getUidt());

			// A response without a token keeps the token from an earlier login.
			if (response.getAccessToken() != null)
			{
				// Save Access-Token
				final ViewModel vm = ViewModel.getInstance();
				vm.getSettingsViewModel().getGeneralSettings().webserviceAccessToken.set(response.getAccessToken());
				Webservice.setAccessToken(response.getAccessToken());
			}

			// This response type has no v2 data, so the subclass always gets null and false here.
			handleLoginResponse(null, false);
			
			// UserChangedEvent fires only when the id really changed, and only after
			// handleLoginResponse.
			if (oldUserId != newUserId)
			{
				EventManager.getInstance().fire(new UserChangedEvent(newUserId));
			}
			// Runs last, after every user field for this login has been set.
			user.setClean();
		}
	}

	/* (non-Javadoc)
	 * @see com.dradatro.android.webservice.callbacks.NetworkListener#onError(int, java.lang.Exception, java.lang.String)
	 */
	@Override
	public void onError(int reason, Exception e, String message)
	{
		// Defaults for any status that is not matched below.
		int header = R.string.w;
		int text = R.string.av;
		
		// try to convert to login response
		final LoginV2Response response = new LoginV2Response();
		LoginV2Response loginV2Response = response;
		// Only a 403 with a message is parsed as a LoginV2Response; otherwise the empty instance
		// goes to showError. An empty message makes Gson return null, so showError can receive
		// null.
		if (message != null && reason == HttpURLConnection.HTTP_FORBIDDEN)
		{
			// try to convert to v2 response
			try
			{
				loginV2Response = new Gson().fromJson(message, LoginV2Response.class);
			}
			catch (JsonParseException ex)
			{
				loginV2Response = response;
			}
		}
		
		
		// -500 is handled the same way as HTTP 401.
		if (reason == -500
				|| reason == HttpURLConnection.HTTP_UNAUTHORIZED) // user unauthorized
		{
			header = R.string.w;
			text = R.string.at;
		}
		else if (reason == HttpURLConnection.HTTP_FORBIDDEN)
		{
			header = R.string.w;
			text = R.string.aU;
			if (this.loginProvider == LoginV2Provider.Dradatro)
			{
				text = R.string.cQ;
			}
			else if (this.loginProvider == LoginV2Provider.Docomo)
			{
				header = R.string.o;
				text = R.string.n;
			}
		}
		else if (reason == HttpURLConnection.HTTP_PAYMENT_REQUIRED)
		{
			header = R.string.w;
			text = R.string.aj;
		}
		else
		{
			// Any other status: only Docomo and Google override the defaults, and Google sets the
			// same pair as the defaults.
			if (this.loginProvider == LoginV2Provider.Docomo)
			{
				header = R.string.m;
				text = R.string.l;
			}
			else if (this.loginProvider == LoginV2Provider.Google)
			{
				header = R.string.w;
				text = R.string.av;
			}
		}
		
		showError(header, text, reason, loginV2Response);
	}

	/**
	 * Called on every successful login; loginResponse is null for a LoginUserResponse result.
	 */
	public abstract void handleLoginResponse(LoginV2Response loginResponse, boolean isloggedIn);
	
	/**
	 * Receives the string resource ids chosen in onError and the raw status code.
	 */
	public abstract void showError(int headerId, int messageId, int statusCode, LoginV2Response response);
}
