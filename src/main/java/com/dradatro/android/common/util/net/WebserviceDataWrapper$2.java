package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestConnectUser;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestMe;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.webservice.WebserviceHelper;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds a password-grant LoginV2 request; userId is the id sent in connectUser.
 */
final class WebserviceDataWrapper$2 implements WebserviceHelper
{
	final String username;
	final String password;
	final String countryCode;
	final Boolean agbAccepted;
	final Integer userId;
	final String accessToken;

	/**
	 * ctor
	 */
	WebserviceDataWrapper$2(final String username, final String password, final String countryCode, 
			final Boolean agbAccepted, final Integer userId, final String accessToken)
	{
		this.username = username;
		this.password = password;
		this.countryCode = countryCode;
		this.agbAccepted = agbAccepted;
		this.userId = userId;
		this.accessToken = accessToken;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, LoginV2Response.class);
	}

	@Override
	public final Object createRequest(final Object[] paramArrayOfObject)
	{
		final LoginV2Request request = new LoginV2Request();
		request.setUsername(this.username);
		request.setPassword(this.password);
		// The grant type is always "password", including connect logins.
		request.setGrantType("password");
		request.setClientId(ApplicationStatus.getInstance().getClientId());
		request.setClientSecret(ApplicationStatus.getInstance().getClientSecret());
		
		final String locale = Locale.getDefault().toString();
		// Only the language part is sent, e.g. "de_AT" gives "de". A locale without "_" is sent
		// whole.
		final String[] localeParts = locale.split("_");
		
		final LoginV2RequestMe me = new LoginV2RequestMe();
		me.setCountryCode(this.countryCode);
		me.setLocale(localeParts[0]);
		final TimeZone tz = TimeZone.getDefault();
		me.setTimeZone(tz.getID());
		// A null agbAccepted is passed through unchanged.
		me.setAgbAccepted(this.agbAccepted);
		request.setMe(me);
		
		// connectUser is added only with a non-null id and a non-empty token; otherwise the
		// request is a plain login.
		if (this.userId != null && this.accessToken != null && !this.accessToken.isEmpty())
		{
			final LoginV2RequestConnectUser connectUser = new LoginV2RequestConnectUser();
			connectUser.setId(this.userId);
			connectUser.setAccessToken(this.accessToken);
			request.setConnectUser(connectUser);
		}
		
		return request;
	}
} // End class
