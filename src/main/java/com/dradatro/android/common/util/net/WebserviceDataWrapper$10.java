package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;

import com.dradatro.android.webservice.WebserviceHelper;

// helper to ask whether a user exists
final class WebserviceDataWrapper$10 implements WebserviceHelper
{
	final String email;
	final long fbUserId;

	WebserviceDataWrapper$10(final String email, final long fbUserId)
	{
		this.email = email;
		this.fbUserId = fbUserId;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, CheckUserExistResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final CheckUserExistRequest request = new CheckUserExistRequest();
		request.setEmail(this.email);
		request.setFbUserId(this.fbUserId);
		return request;
	}
} // End class
