package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.webservice.WebserviceHelper;

// helper for the server's app settings
final class WebserviceDataWrapper$9 implements WebserviceHelper
{

	WebserviceDataWrapper$9()
	{

	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, AppSettings.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		// no request body
		return null;
	}
} // End class
