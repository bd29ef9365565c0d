package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.apps.MeResponse;

import com.dradatro.android.webservice.WebserviceHelper;

// helper for the anonymous apps/me request
final class WebserviceDataWrapper$11 implements WebserviceHelper
{

	WebserviceDataWrapper$11()
	{

	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, MeResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		// no request body
		return null;
	}
} // End class
