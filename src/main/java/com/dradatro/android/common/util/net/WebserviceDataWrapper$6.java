package com.dradatro.android.common.util.net;

import android.content.Context;

import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import java.util.Locale;

import com.dradatro.android.webservice.WebserviceHelper;

// helper to redeem a promo code
final class WebserviceDataWrapper$6 implements WebserviceHelper
{
	final String code;
	final Context context;

	WebserviceDataWrapper$6(final String code, final Context context)
	{
		this.code = code;
		this.context = context;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		return WebserviceDataWrapper.parseJson(json, RedeemPromoCodeResponse.class);
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final RedeemPromoCodeRequest request = new RedeemPromoCodeRequest();
		request.setPromoCode(this.code);
		request.setCountryCode(Locale.getDefault().getCountry());
		request.setLocale(Locale.getDefault().toString());
		return request;
	}
} // End class
