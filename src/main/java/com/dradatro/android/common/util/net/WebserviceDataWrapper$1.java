package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.webservice.WebserviceHelper;

import java.util.ArrayList;
import java.util.List;

// class created as helper for login
final class WebserviceDataWrapper$1 implements WebserviceHelper
{
	final String email;
	final String password;
	final List additionalAttributes;

	/**
	 * ctor
	 */
	WebserviceDataWrapper$1(final String email, final String password, final List attributes)
	{
		this.email = email;
		this.password = password;
		this.additionalAttributes = attributes;
	}

	/**
	 * Returns null for empty or unparsable JSON.
	 */
	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, LoginUserResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final LoginUserRequest request = new LoginUserRequest();
		request.setEmail(this.email);
		request.setPassword(this.password);
		List attributes = this.additionalAttributes;
		// Ensures "accessToken" is always requested. A null or empty list is replaced by a new
		// one; a non-empty list is changed in place, so the caller's list gains the entry.
		if (attributes == null || attributes.size() == 0)
		{
			attributes = new ArrayList();
			attributes.add("accessToken");
		}
		else if (!attributes.contains("accessToken"))
		{
			attributes.add("accessToken");
		}
		request.setAdditionalAttributes(attributes);
		return request;
	}
} // End class
