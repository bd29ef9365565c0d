/*
 * Builds request bodies and parses JSON replies for the webservice, one small helper per call.
 * Each static factory stores its arguments in a package-private WebserviceHelper. The
 * communication layer then calls createRequest for the body to send and unmarshall to turn the
 * reply text into a response object, mostly through parseJson with Gson. Helpers whose response
 * type is Void return null from unmarshall, and those without a body return null from
 * createRequest. Several helpers read the default locale, time zone or ApplicationStatus inside
 * createRequest, so those values are taken when the request is built, not when the helper is
 * created.
 */
package com.dradatro.android.common.util.net;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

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
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestConnectUser;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2RequestMe;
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
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.sharing.shares.Share;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.webservice.WebserviceHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * web service data wrapper class. ONLY DATA RELATED. NO COMM.
 */
public class WebserviceDataWrapper
{
	
	/**
	 * Never throws. It returns null for null or empty json, for a null bean class, or when Gson
	 * raises any exception, which is logged. For example, parseJson("", X.class) returns null
	 * without creating a Gson instance. Callers have to handle a null result.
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
			Log.e("webserviceDataConverter", "unmarshall::Ex", e);
			unmarshalled = null;
		}
		
		return unmarshalled;
	}
	
	/**
	 * Passes no extra attributes, so the request's attribute list becomes a new list holding only
	 * "accessToken".
	 */
	public static WebserviceHelper<LoginUserRequest, LoginUserResponse> createLoginUserHelper(final String username, final String password)
	{
		return new LoginUserHelper(username, password, null);
	}
	
	/**
	 * creates a LoginV2 web service helper
	 */
	public static WebserviceHelper<LoginV2Request, LoginV2Response> createLoginV2Helper(final Context host, final String username, final String password)
	{
		// Sends no social network id, token or terms flag, so the request has no connect block and
		// agbAccepted stays null.
		return createLoginV2ConnectHelper(host, username, password, null, null, null);
	}
	
	/**
	 * socialNetworkId goes into the helper's userId slot. The connect block is added only when it
	 * is non-null and accessToken is non-empty.
	 */
	public static WebserviceHelper<LoginV2Request, LoginV2Response> createLoginV2ConnectHelper(final Context host, final String username, final String password, 
			final Integer socialNetworkId, final String accessToken, final Boolean agbAccepted)
	{
		// gather country information
		String rawCountry = null;
		// Uses the mobile network's ISO country when the device has a phone radio and reports a
		// non-empty code, and falls back to the default locale's country otherwise. The value is
		// fixed now, at creation time, not when the request is built.
		final TelephonyManager telephonyManager = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && !telephonyManager.getNetworkCountryIso().equals(""))
		{
			rawCountry = telephonyManager.getNetworkCountryIso();
		}
		else
		{
			rawCountry = Locale.getDefault().getCountry();
		}
		// Upper-cased with the default locale, for example "at" becomes "AT".
		final String countryCode = rawCountry.toUpperCase(Locale.getDefault());
		
		return new LoginV2Helper(username, password, countryCode, agbAccepted, socialNetworkId, accessToken);
	}
	
	public static WebserviceHelper<MeRequest, MeResponse> createMeHelper(Long userId)
	{
		// The argument is stored as the routes timestamp that MeHelper puts on the request.
		return new MeHelper(userId);
	}
	
	
	/**
	 * webservice data wrapper for login facebook user
	 * 
	 * @param facebookAccessToken
	 * @return
	 */
	public static WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> createLoginFacebookHelper(final String facebookAccessToken) 
	{
		// No attributes are passed, so only "accessToken" is requested.
		return new LoginFacebookHelper(facebookAccessToken, null);
	}
	
	/**
	 * creates the reset user password helper
	 * 
	 * @param email the email adress to reset the password for
	 * @return the helper to reset the password of the user with the given mail address
	 */
	public static WebserviceHelper<ResetPasswordRequest, Void> createResetPasswordHelper(final String email)
    {
    	return new ResetPasswordHelper(email);
    }
	
	public static WebserviceHelper<RedeemPromoCodeRequest, RedeemPromoCodeResponse> createRedeemPromoCodeHelper(final String code, final Context context)
	{
		return new RedeemPromoCodeHelper(code, context);
	}
	
	public static WebserviceHelper<RegisterUserRequest, RegisterUserResponse> createRegisterUserHelper(final RegisterUserRequest data)
	{
		// Returns null for null data, so the caller must check the result before using it.
		if (data == null) return null;
		return new RegisterUserHelper(data);
	}
	
	public static WebserviceHelper<UserData, Void> createUserDataHelper(final User user)
	{
		return new UserDataHelper(user);
	}
	
   /**
    * creates a new AppSettings helper
    * 
    * @return AppSettings helper class
    */
   public static WebserviceHelper<Void, AppSettings> createAppSettingsHelper() 
   {
       return new AppSettingsHelper();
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
		// appId is stored in the helper's fbUserId field and sent as the request's fbUserId.
		return new CheckUserExistHelper(email, appId);
	}
	
	/**
	 * Webservice DataWrapper for "me" in Apps
	 * 
	 * @return apps/me Helper
	 */
	public static WebserviceHelper<Void, at.dradatro.server.comm.resources.data.apps.MeResponse> createAppsMeHelper()
	{
		return new AppsMeHelper();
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
		// The factory takes tag, blob and time, but the constructor takes tag, time and blob, so
		// the order has to be swapped as shown.
		return new ReportAppEventHelper(tag, creationTime, blob);
	}

	/**
	 * connect MFP webservice data wrapper
	 */
	public static WebserviceHelper<ConnectMfpRequest, ConnectMfpResponse> createConnectMfpHelper(final String userId, final String accessToken)
	{
		return new ConnectMfpHelper(userId, accessToken);
	}
	
	public static WebserviceHelper<UploadAvatarRequest, UploadAvatarResponse> createUploadAvatarHelper(final File file)
	{
		// The file is not read here; it is read in full only when createRequest runs.
		return new UploadAvatarHelper(file);
	}
	
	public static WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> createSocialMediaPostActivityHelper(final int sportType, final boolean isOutdoor,
			final String gpsPoints, final long startTime, final long endTime, final int duration, final int calories, 
			final float distance, final int stepCount, final int heartRateAvg, final int elevationGain, final int rating)
	{
		return new SocialMediaPostActivityHelper(sportType, isOutdoor, gpsPoints, startTime, endTime, duration, calories,
				distance, stepCount, heartRateAvg, elevationGain, rating);
	}

	public static WebserviceHelper<SocialMediaPostActivityRequest, SocialMediaPostResponse> createSocialMediaPostHelper(final String socialMediaType, final Boolean sendLocation)
	{
		return new SocialMediaPostHelper(socialMediaType, sendLocation);
	}
	
	public static WebserviceHelper<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> createCombinedSocialMediaHelper(final Share data)
	{
		return new CombinedSocialMediaHelper(data);
	}
	
	public static WebserviceHelper<Void, LoginV2Response> createLoginV2ResponseHelper()
	{
		return new LoginV2ResponseHelper();
	}

	// class created as helper for login
	static final class LoginUserHelper implements WebserviceHelper
	{
		final String email;
		final String password;
		/**
		 * Extra attributes to request in the reply; null or empty means only "accessToken" is
		 * asked for.
		 */
		final List additionalAttributes;

		/**
		 * ctor
		 */
		LoginUserHelper(final String email, final String password, final List attributes)
		{
			this.email = email;
			this.password = password;
			this.additionalAttributes = attributes;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			return WebserviceDataWrapper.parseJson(json, LoginUserResponse.class);
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			final LoginUserRequest request = new LoginUserRequest();
			request.setEmail(this.email);
			request.setPassword(this.password);
			List attributes = this.additionalAttributes;
			// Makes sure "accessToken" is always requested. A non-empty list that lacks it gets it
			// appended in place, so the caller's list is changed. The contains check keeps it from
			// being added twice. For example, ["name"] becomes ["name", "accessToken"].
			if (attributes == null || attributes.size() == 0)
			{
				attributes = new ArrayList();
				attributes.add("accessToken");
			}
			else if (!attributes.contains("accessToken"))
			{
				attributes.add("accessToken");
			}
			request.setAdditionalAttributes(attributes);
			return request;
		}
	} // End class

	/**
	 * Builds a password login with a me block (country, language, time zone, terms flag) and an
	 * optional connect block that links a social network account.
	 */
	static final class LoginV2Helper implements WebserviceHelper
	{
		final String username;
		final String password;
		final String countryCode;
		final Boolean agbAccepted;
		/**
		 * Holds the social network id from createLoginV2ConnectHelper; it is sent only together
		 * with a non-empty accessToken.
		 */
		final Integer userId;
		final String accessToken;

		/**
		 * ctor
		 */
		LoginV2Helper(final String username, final String password, final String countryCode, 
				final Boolean agbAccepted, final Integer userId, final String accessToken)
		{
			this.username = username;
			this.password = password;
			this.countryCode = countryCode;
			this.agbAccepted = agbAccepted;
			this.userId = userId;
			this.accessToken = accessToken;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			return WebserviceDataWrapper.parseJson(json, LoginV2Response.class);
		}

		@Override
		public final Object createRequest(final Object[] paramArrayOfObject)
		{
			final LoginV2Request request = new LoginV2Request();
			request.setUsername(this.username);
			request.setPassword(this.password);
			// Uses the password grant; client id and secret are read from ApplicationStatus each
			// time a request is built.
			request.setGrantType("password");
			request.setClientId(ApplicationStatus.getInstance().getClientId());
			request.setClientSecret(ApplicationStatus.getInstance().getClientSecret());
			
			// Only the language part of the locale is sent: "de_AT" splits into ["de", "AT"] and
			// sends "de". A locale without an underscore, such as "en", is sent whole.
			final String locale = Locale.getDefault().toString();
			final String[] localeParts = locale.split("_");
			
			final LoginV2RequestMe me = new LoginV2RequestMe();
			me.setCountryCode(this.countryCode);
			me.setLocale(localeParts[0]);
			final TimeZone tz = TimeZone.getDefault();
			// Sends the zone ID string, for example "Europe/Vienna", not a numeric offset.
			me.setTimeZone(tz.getID());
			me.setAgbAccepted(this.agbAccepted);
			request.setMe(me);
			
			// All three conditions must hold; a null id or an empty token leaves connectUser unset
			// on the request.
			if (this.userId != null && this.accessToken != null && !this.accessToken.isEmpty())
			{
				final LoginV2RequestConnectUser connectUser = new LoginV2RequestConnectUser();
				connectUser.setId(this.userId);
				connectUser.setAccessToken(this.accessToken);
				request.setConnectUser(connectUser);
			}
			
			return request;
		}
	} // End class

	// helper for the me request; the timestamp limits the routes sent along
	static final class MeHelper implements WebserviceHelper
	{
		final Long routesUpdatedAt;

		MeHelper(final Long routesUpdatedAt)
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

	// class facebook data wrapper
	static final class LoginFacebookHelper implements WebserviceHelper
	{
		final String accessToken;
		final List additionalAttributes;

		/**
		 * ctor
		 */
		LoginFacebookHelper(final String accessToken, final List additionalAttributes)
		{
			this.accessToken = accessToken;
			this.additionalAttributes = additionalAttributes;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			return WebserviceDataWrapper.parseJson(json, LoginUserResponse.class);
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			final LoginFacebookUserRequest facebookUser = new LoginFacebookUserRequest();
			facebookUser.setAccessToken(this.accessToken);
			// The token type is always "OAuth2.0".
			facebookUser.setTokenType("OAuth2.0");
			List attributes = this.additionalAttributes;
			// Same rule as for the password login: "accessToken" is always in the list, and a
			// caller's non-empty list is extended in place.
			if (attributes == null || attributes.size() == 0)
			{
				attributes = new ArrayList();
				attributes.add("accessToken");
			}
			else if (!attributes.contains("accessToken"))
			{
				attributes.add("accessToken");
			}
			facebookUser.setAdditionalAttributes(attributes);
			return facebookUser;
		}
	} // End class

	// helper for the password reset mail
	static final class ResetPasswordHelper implements WebserviceHelper
	{
		final String email;

		ResetPasswordHelper(final String email)
		{
			this.email = email;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			// The reset call has a Void response, so there is nothing to parse.
			return null;
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			final ResetPasswordRequest request = new ResetPasswordRequest();
			request.setEmail(this.email);
			return request;
		}
	} // End class

	// helper to redeem a promo code
	static final class RedeemPromoCodeHelper implements WebserviceHelper
	{
		final String code;
		final Context context;

		RedeemPromoCodeHelper(final String code, final Context context)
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
			// Country and locale come from the default locale when the request is built, not from
			// the telephony lookup used for login.
			request.setCountryCode(Locale.getDefault().getCountry());
			request.setLocale(Locale.getDefault().toString());
			return request;
		}
	} // End class

	// helper for the registration
	static final class RegisterUserHelper implements WebserviceHelper
	{
		final RegisterUserRequest data;

		RegisterUserHelper(final RegisterUserRequest data)
		{
			this.data = data;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			return WebserviceDataWrapper.parseJson(json, RegisterUserResponse.class);
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			// The caller's request object is sent unchanged, and the same instance is returned on
			// every call.
			return this.data;
		}
	} // End class

	// class user data
	static final class UserDataHelper implements WebserviceHelper
	{
		final User user;

		/**
		 * ctor
		 */
		UserDataHelper(final User user)
		{
			this.user = user;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			// The response type is Void, so the reply is not parsed.
			return null;
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			final UserData postData = new UserData();
			// The id is narrowed to int with intValue; ids outside int range are truncated.
			postData.setId(this.user.id.get().intValue());
			// Adds the local zone offset at the birthday instant to its UTC millis. For a zone at
			// UTC+1 without daylight saving, local midnight is 23:00 UTC the day before; adding
			// 3,600,000 ms gives 00:00 UTC on the birthday itself.
			final long birthDayTimeZoneOffset = TimeZone.getDefault().getOffset(this.user.birthday.get().getTimeInMillis());
			postData.setBirthday(this.user.birthday.get().getTimeInMillis() + birthDayTimeZoneOffset);
			postData.setCountryCode(this.user.countryCode.get());
			postData.setLocale(Locale.getDefault().toString());

			postData.setFirstName(this.user.firstName.get());
			postData.setLastName(this.user.lastName.get());
			postData.setGender(this.user.gender.get());
			postData.setMembershipStatus(this.user.membershipStatus.get());
			// Unit code 0 stands for metric and 1 for anything else; temperature and weight units
			// are set separately below.
			if (this.user.isMetric())
			{
				postData.setUnit((byte) 0);
			}
			else
			{
				postData.setUnit((byte) 1);
			}
			postData.setTemperatureUnit(this.user.getUnitSystemTemperature());
			postData.setWeightUnit(this.user.getUnitSystemWeight());
			// Height and weight are sent only when the user has changed them from the defaults;
			// otherwise those fields are left unset on the request.
			if (!this.user.isDefaultHeight.get())
			{
				postData.setHeight(this.user.height.get());
			}
			if (!this.user.isDefaultWeight.get())
			{
				postData.setWeight(this.user.weight.get());
			}

			postData.setAgbAccepted(this.user.agbAccepted.get());
			return postData;
		}
	} // End class

	// helper for the server's app settings
	static final class AppSettingsHelper implements WebserviceHelper
	{

		AppSettingsHelper()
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

	// helper to ask whether a user exists
	static final class CheckUserExistHelper implements WebserviceHelper
	{
		final String email;
		/**
		 * Holds the appId passed to createCheckUserExistHelper.
		 */
		final long fbUserId;

		CheckUserExistHelper(final String email, final long fbUserId)
		{
			this.email = email;
			this.fbUserId = fbUserId;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			return WebserviceDataWrapper.parseJson(json, CheckUserExistResponse.class);
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			final CheckUserExistRequest request = new CheckUserExistRequest();
			request.setEmail(this.email);
			request.setFbUserId(this.fbUserId);
			return request;
		}
	} // End class

	// helper for the anonymous apps/me request
	static final class AppsMeHelper implements WebserviceHelper
	{

		AppsMeHelper()
		{

		}

		@Override
		public final Object unmarshall(final String json)
		{
			return WebserviceDataWrapper.parseJson(json, at.dradatro.server.comm.resources.data.apps.MeResponse.class);
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			// no request body
			return null;
		}
	} // End class

	// helper to report an app event
	static final class ReportAppEventHelper implements WebserviceHelper
	{
		final String tag;
		final long creationTime;
		final String blob;

		ReportAppEventHelper(final String tag, final long creationTime, final String blob)
		{
			this.tag = tag;
			this.creationTime = creationTime;
			this.blob = blob;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			// The response type is Void, so the reply is not parsed.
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

	// helper to connect the partner account
	static final class ConnectMfpHelper implements WebserviceHelper
	{
		final String userId;
		final String accessToken;

		ConnectMfpHelper(final String userId, final String accessToken)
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

	// helper to upload the avatar image
	static final class UploadAvatarHelper implements WebserviceHelper
	{
		final File file;

		UploadAvatarHelper(final File file)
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
			// Only the file's name is sent, not its path.
			request.setFileName(this.file.getName());
			// The content type is always JPEG, whatever the file is. The whole file is read into
			// memory, and NO_WRAP produces a single-line Base64 string with no line breaks.
			request.setContentType("image/jpeg");
			try
			{
				request.setData(Base64.encodeToString(Files.readAllBytes(this.file.toPath()), Base64.NO_WRAP));
			}
			catch (IOException e)
			{
				// A read failure is rethrown unchecked, with the file in the message, so it
				// reaches the caller of createRequest as an IllegalStateException.
				throw new IllegalStateException("avatar not readable: " + this.file, e);
			}
			return request;
		}
	} // End class

	// helper for the post text of an activity
	static final class SocialMediaPostActivityHelper implements WebserviceHelper
	{
		final int sportType;
		final boolean isOutdoor;
		final String gpsPoints;
		final long startTime;
		final long endTime;
		final int duration;
		final int calories;
		final float distance;
		final int stepCount;
		final int heartRateAvg;
		final int elevationGain;
		final int rating;

		SocialMediaPostActivityHelper(final int sportType, final boolean isOutdoor, final String gpsPoints, final long startTime, final long endTime,
				final int duration, final int calories, final float distance, final int stepCount, final int heartRateAvg,
				final int elevationGain, final int rating)
		{
			this.sportType = sportType;
			this.isOutdoor = isOutdoor;
			this.gpsPoints = gpsPoints;
			this.startTime = startTime;
			this.endTime = endTime;
			this.duration = duration;
			this.calories = calories;
			this.distance = distance;
			this.stepCount = stepCount;
			this.heartRateAvg = heartRateAvg;
			this.elevationGain = elevationGain;
			this.rating = rating;
		}

		@Override
		public final Object unmarshall(final String json)
		{
			return WebserviceDataWrapper.parseJson(json, SocialMediaPostResponse.class);
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			// Each stored activity value is copied to the request one to one, with no unit
			// conversion.
			final SocialMediaPostActivityRequest request = new SocialMediaPostActivityRequest();
			request.setSportType(this.sportType);
			request.setOutdoor(this.isOutdoor);
			request.setGpsPoints(this.gpsPoints);
			request.setStartTime(this.startTime);
			request.setEndTime(this.endTime);
			request.setDuration(this.duration);
			request.setCalories(this.calories);
			request.setDistance(this.distance);
			request.setStepCount(this.stepCount);
			request.setHeartRateAvg(this.heartRateAvg);
			request.setElevationGain(this.elevationGain);
			request.setRating(this.rating);
			return request;
		}
	} // End class

	// helper for the post text of a social network
	static final class SocialMediaPostHelper implements WebserviceHelper
	{
		final String socialMediaType;
		final Boolean sendLocation;

		SocialMediaPostHelper(final String socialMediaType, final Boolean sendLocation)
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
			// Reuses the activity request type but sets only the social media type and the
			// location flag; every other field keeps the request class's default.
			final SocialMediaPostActivityRequest request = new SocialMediaPostActivityRequest();
			request.setSocialMediaType(this.socialMediaType);
			request.setSendLocation(this.sendLocation);
			return request;
		}
	} // End class

	/* class to wrap social media posts
	*
	*/
	static final class CombinedSocialMediaHelper implements WebserviceHelper
	{
		final Share share;
		
		/**
		 * ctor
		 */
		CombinedSocialMediaHelper(final Share data)
		{
			super();
			this.share = data;
		}
		
		@Override
		public final Object unmarshall(final String json)
		{
			// Keeps the raw reply text on the parsed response next to the parsed fields.
			final CombinedSocialMediaPostResponse response = WebserviceDataWrapper.parseJson(json, CombinedSocialMediaPostResponse.class);
			response.setRawResponse(json);
			return response;
		}
		
		@Override
		public final Object createRequest(final Object[] paramArrayOfObject)
		{
			final CombinedSocialMediaRequest request = new CombinedSocialMediaRequest();
			// The share's provider is used as the post key, and its parameters are passed through
			// as they are.
			request.setPostKey(this.share.getProvider());
			request.setParameters(this.share.getParameters());
			
			return request;
		}
	} // End class

	// class created as helper for login
	static final class LoginV2ResponseHelper implements WebserviceHelper
	{
		/**
		 * ctor
		 */
		LoginV2ResponseHelper()
		{
		}

		@Override
		public final Object unmarshall(final String json)
		{
			// Parses a LoginV2Response for a call that sends no body, since createRequest returns
			// null.
			return WebserviceDataWrapper.parseJson(json, LoginV2Response.class);
		}

		@Override
		public final Object createRequest(final Object[] varargs)
		{
			return null;
		}
	} // End class
}
