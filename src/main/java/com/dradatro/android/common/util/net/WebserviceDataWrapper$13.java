package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;

import com.dradatro.android.webservice.WebserviceHelper;

// helper to connect the partner account
final class WebserviceDataWrapper$13 implements WebserviceHelper
{
	final String userId;
	final String accessToken;

	WebserviceDataWrapper$13(final String userId, final String accessToken)
	{
		this.userId = userId;
		this.accessToken = accessToken;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, ConnectMfpResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final ConnectMfpRequest request = new ConnectMfpRequest();
		request.setUserId(this.userId);
		request.setAccessToken(this.accessToken);
		return request;
	}
} // End class
