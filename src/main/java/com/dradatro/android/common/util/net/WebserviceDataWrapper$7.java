package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;

import com.dradatro.android.webservice.WebserviceHelper;

// helper for the registration
final class WebserviceDataWrapper$7 implements WebserviceHelper
{
	final RegisterUserRequest data;

	WebserviceDataWrapper$7(final RegisterUserRequest data)
	{
		this.data = data;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, RegisterUserResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		return this.data;
	}
} // End class
