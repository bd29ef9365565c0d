package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.webservice.WebserviceHelper;

// class created as helper for login
final class WebserviceDataWrapper$33 implements WebserviceHelper
{
	/**
	 * ctor
	 */
	WebserviceDataWrapper$33()
	{
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, LoginV2Response.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		// There is no request payload; only the response is parsed.
		return null;
	}
} // End class
