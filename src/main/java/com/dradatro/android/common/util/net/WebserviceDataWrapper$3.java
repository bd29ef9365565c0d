package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.webservice.WebserviceHelper;

// helper for the me request; the timestamp limits the routes sent along
final class WebserviceDataWrapper$3 implements WebserviceHelper
{
	final Long routesUpdatedAt;

	WebserviceDataWrapper$3(final Long routesUpdatedAt)
	{
		this.routesUpdatedAt = routesUpdatedAt;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, MeResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final MeRequest request = new MeRequest();
		// null asks for all routes
		request.setRoutesUpdatedAt(this.routesUpdatedAt);
		return request;
	}
} // End class
