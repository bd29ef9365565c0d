package com.dradatro.android.common.util.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.gson.Gson;
import com.dradatro.android.common.sharing.shares.Share;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.webservice.WebserviceHelper;

import java.io.File;
import java.util.Locale;

/**
 * web service data wrapper class. ONLY DATA RELATED. NO COMM.
 */
public class WebserviceDataWrapper
{
	
	/**
	 * Returns null for null or empty JSON, for a null bean, and for any parse error. Callers must
	 * handle null.
	 */
	public static <T> T parseJson(String json, Class<T> bean)
	{
		T unmarshalled = null;
		try
		{
			if (json != null && !json.equals("") && bean != null)
			{
				Gson gson = new Gson();
				unmarshalled = gson.fromJson(json, bean);
			}
		}
		catch (Exception e)
		{
			// Parse errors are logged and swallowed, so the caller sees null, just as for empty
			// input.
			Log.e("webserviceDataConverter", "unmarshall::Ex", e);
			unmarshalled = null;
		}
		
		return unmarshalled;
	}
	
	/**
	 * Helper for the email/password login. No extra attributes are passed, so the request asks
	 * only for "accessToken".
	 */
	public static WebserviceHelper<LoginUserRequest, LoginUserResponse> createLoginUserHelper(final String username, final String password)
	{
		return new WebserviceDataWrapper$1(username, password, null);
	}
	
	/**
	 * creates a LoginV2 web service helper
	 */
	public static WebserviceHelper<LoginV2Request, LoginV2Response> createLoginV2Helper(final Context host, final String username, final String password)
	{
		// A plain login is a connect login without a social network id, token or agb flag, so no
		// connectUser block is sent.
		return createLoginV2ConnectHelper(host, username, password, null, null, null);
	}
	
	/**
	 * socialNetworkId and accessToken reach the request only when both are set and the token is
	 * non-empty. agbAccepted is sent as given, even when null.
	 */
	public static WebserviceHelper<LoginV2Request, LoginV2Response> createLoginV2ConnectHelper(final Context host, final String username, final String password, 
			final Integer socialNetworkId, final String accessToken, final Boolean agbAccepted)
	{
		// gather country information
		String rawCountry = null;
		// Uses the network country from telephony when the device has a phone radio and a
		// non-empty network ISO; otherwise uses the default locale's country.
		final TelephonyManager telephonyManager = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && !telephonyManager.getNetworkCountryIso().equals(""))
		{
			rawCountry = telephonyManager.getNetworkCountryIso();
		}
		else
		{
			rawCountry = Locale.getDefault().getCountry();
		}
		// Upper-cased with the default locale, e.g. "at" becomes "AT". An empty locale country
		// gives "".
		final String countryCode = rawCountry.toUpperCase(Locale.getDefault());
		
		// socialNetworkId goes into the slot that the helper stores as userId and sends as the
		// connectUser id.
		return new WebserviceDataWrapper$2(username, password, countryCode, agbAccepted, socialNetworkId, accessToken);
	}
	
	public static WebserviceHelper<MeRequest, MeResponse> createMeHelper(Long userId)
	{
		return new WebserviceDataWrapper$3(userId);
	}
	
	
	/**
	 * webservice data wrapper for login facebook user
	 * 
	 * @param facebookAccessToken
	 * @return
	 */
	public static WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> createLoginFacebookHelper(final String facebookAccessToken) 
	{
		// No extra attributes are passed, so the request asks only for "accessToken".
		return new WebserviceDataWrapper$4(facebookAccessToken, null);
	}
	
	/**
	 * creates the reset user password helper
	 * 
	 * @param email the email adress to reset the password for
	 * @return the helper to reset the password of the user with the given mail address
	 */
	public static WebserviceHelper<ResetPasswordRequest, Void> createResetPasswordHelper(final String email)
    {
    	return new WebserviceDataWrapper$5(email);
    }
	
	public static WebserviceHelper<RedeemPromoCodeRequest, RedeemPromoCodeResponse> createRedeemPromoCodeHelper(final String code, final Context context)
	{
		return new WebserviceDataWrapper$6(code, context);
	}
	
	public static WebserviceHelper<RegisterUserRequest, RegisterUserResponse> createRegisterUserHelper(final RegisterUserRequest data)
	{
		// Returns null for null data, so callers must check the result.
		if (data == null) return null;
		return new WebserviceDataWrapper$7(data);
	}
	
	public static WebserviceHelper<UserData, Void> createUserDataHelper(final User user)
	{
		return new WebserviceDataWrapper$8(user);
	}
	
   /**
    * creates a new AppSettings helper
    * 
    * @return AppSettings helper class
    */
   public static WebserviceHelper<Void, AppSettings> createAppSettingsHelper() 
   {
       return new WebserviceDataWrapper$9();
   }
   
   /**
	 * creates a new CheckUserExist helper
	 * 
	 * @param appId the app id to check for
	 * @return check user helper
	 */
	public static WebserviceHelper<CheckUserExistRequest, CheckUserExistResponse> createCheckUserExistHelper(final String email,
			final long appId)
	{
		return new WebserviceDataWrapper$10(email, appId);
	}
	
	/**
	 * Webservice DataWrapper for "me" in Apps
	 * 
	 * @return apps/me Helper
	 */
	public static WebserviceHelper<Void, at.dradatro.server.comm.resources.data.apps.MeResponse> createAppsMeHelper()
	{
		return new WebserviceDataWrapper$11();
	}
	
	/**
	 * tracking report blob app event
	 * 
	 * @param tag the tag type of the event
	 * @param creationTime the creation time on the app
	 * @return web service data wrapper
	 */
	public static WebserviceHelper<ReportAppEventRequest, Void> createReportAppEventHelper(final String tag, final String blob, final long creationTime)
	{
		return new WebserviceDataWrapper$12(tag, creationTime, null);
	}

	/**
	 * connect MFP webservice data wrapper
	 */
	public static WebserviceHelper<ConnectMfpRequest, ConnectMfpResponse> createConnectMfpHelper(final String userId, final String accessToken)
	{
		return new WebserviceDataWrapper$13(userId, accessToken);
	}
	
	public static WebserviceHelper<UploadAvatarRequest, UploadAvatarResponse> createUploadAvatarHelper(final File file)
	{
		return new WebserviceDataWrapper$15(file);
	}
	
	public static WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> createSocialMediaPostActivityHelper(final int sportType, final boolean isOutdoor,
			final String gpsPoints, final long startTime, final long endTime, final int duration, final int calories, 
			final float distance, final int stepCount, final int heartRateAvg, final int elevationGain, final int rating)
	{
		return new WebserviceDataWrapper$25(sportType, isOutdoor, gpsPoints, startTime, endTime, duration, calories,
				distance, stepCount, heartRateAvg, elevationGain, rating);
	}

	public static WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> createSocialMediaPostHelper(final String socialMediaType, final Boolean sendLocation)
	{
		return new WebserviceDataWrapper$28(socialMediaType, sendLocation);
	}
	
	public static WebserviceHelper<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> createCombinedSocialMediaHelper(final Share data)
	{
		return new WebserviceDataWrapper$30(data);
	}
	
	/**
	 * The helper sends no request body and only parses a LoginV2Response.
	 */
	public static WebserviceHelper<Void, LoginV2Response> createLoginV2ResponseHelper()
	{
		return new WebserviceDataWrapper$33();
	}
}
