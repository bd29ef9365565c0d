package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.webservice.WebserviceHelper;

import java.util.ArrayList;
import java.util.List;

// class facebook data wrapper
final class WebserviceDataWrapper$4 implements WebserviceHelper
{
	final String accessToken;
	final List additionalAttributes;

	/**
	 * ctor
	 */
	WebserviceDataWrapper$4(final String accessToken, final List additionalAttributes)
	{
		this.accessToken = accessToken;
		this.additionalAttributes = additionalAttributes;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, LoginUserResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final LoginFacebookUserRequest facebookUser = new LoginFacebookUserRequest();
		facebookUser.setAccessToken(this.accessToken);
		// The token type is always "OAuth2.0".
		facebookUser.setTokenType("OAuth2.0");
		List attributes = this.additionalAttributes;
		// Ensures "accessToken" is always requested. A non-empty caller list gets it appended in
		// place; a null or empty list is replaced by a new one.
		if (attributes == null || attributes.size() == 0)
		{
			attributes = new ArrayList();
			attributes.add("accessToken");
		}
		else if (!attributes.contains("accessToken"))
		{
			attributes.add("accessToken");
		}
		facebookUser.setAdditionalAttributes(attributes);
		return facebookUser;
	}
} // End class
