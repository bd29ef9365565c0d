package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;

import com.dradatro.android.webservice.WebserviceHelper;

// helper for the password reset mail
final class WebserviceDataWrapper$5 implements WebserviceHelper
{
	final String email;

	WebserviceDataWrapper$5(final String email)
	{
		this.email = email;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return null;
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final ResetPasswordRequest request = new ResetPasswordRequest();
		request.setEmail(this.email);
		return request;
	}
} // End class
