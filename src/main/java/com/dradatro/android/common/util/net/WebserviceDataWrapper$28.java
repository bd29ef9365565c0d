package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.dradatro.android.webservice.WebserviceHelper;

// helper for the post text of a social network
final class WebserviceDataWrapper$28 implements WebserviceHelper
{
	final String socialMediaType;
	final Boolean sendLocation;

	WebserviceDataWrapper$28(final String socialMediaType, final Boolean sendLocation)
	{
		this.socialMediaType = socialMediaType;
		this.sendLocation = sendLocation;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, SocialMediaPostResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final SocialMediaPostActivityRequest request = new SocialMediaPostActivityRequest();
		request.setSocialMediaType(this.socialMediaType);
		request.setSendLocation(this.sendLocation);
		return request;
	}
} // End class
