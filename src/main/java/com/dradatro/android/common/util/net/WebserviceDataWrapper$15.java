package com.dradatro.android.common.util.net;

import android.util.Base64;

import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.dradatro.android.webservice.WebserviceHelper;

// helper to upload the avatar image
final class WebserviceDataWrapper$15 implements WebserviceHelper
{
	final File file;

	WebserviceDataWrapper$15(final File file)
	{
		this.file = file;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, UploadAvatarResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final UploadAvatarRequest request = new UploadAvatarRequest();
		request.setFileName(this.file.getName());
		request.setContentType("image/jpeg");
		try
		{
			request.setData(Base64.encodeToString(Files.readAllBytes(this.file.toPath()), Base64.NO_WRAP));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("avatar not readable: " + this.file, e);
		}
		return request;
	}
} // End class
