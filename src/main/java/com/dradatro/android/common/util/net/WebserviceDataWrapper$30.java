package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;

import com.dradatro.android.common.sharing.shares.Share;
import com.dradatro.android.webservice.WebserviceHelper;

/* class to wrap social media posts
*
*/
final class WebserviceDataWrapper$30 implements WebserviceHelper
{
	final Share share;
	
	/**
	 * ctor
	 */
	WebserviceDataWrapper$30(final Share data)
	{
		super();
		this.share = data;
	}
	
	@Override
	public final Object unmarshall(final String json)
	{
		// Expects a non-empty, parsable body, because the result of parseJson is used directly.
		// The raw JSON is stored with the parsed fields.
		final CombinedSocialMediaPostResponse response = WebserviceDataWrapper.parseJson(json, CombinedSocialMediaPostResponse.class);
		response.setRawResponse(json);
		return response;
	}
	
	@Override
	public final Object createRequest(final Object[] paramArrayOfObject)
	{
		final CombinedSocialMediaRequest request = new CombinedSocialMediaRequest();
		// share must be non-null; its provider becomes the post key.
		request.setPostKey(this.share.getProvider());
		request.setParameters(this.share.getParameters());
		
		return request;
	}
} // End class
