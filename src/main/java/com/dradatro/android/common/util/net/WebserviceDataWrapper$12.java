package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;

import com.dradatro.android.webservice.WebserviceHelper;

// helper to report an app event
final class WebserviceDataWrapper$12 implements WebserviceHelper
{
	final String tag;
	final long creationTime;
	final String blob;

	WebserviceDataWrapper$12(final String tag, final long creationTime, final String blob)
	{
		this.tag = tag;
		this.creationTime = creationTime;
		this.blob = blob;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return null;
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final ReportAppEventRequest request = new ReportAppEventRequest();
		request.setTag(this.tag);
		request.setCreationTime(this.creationTime);
		request.setBlob(this.blob);
		return request;
	}
} // End class
