package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.webservice.WebserviceHelper;

import java.util.Locale;
import java.util.TimeZone;

// class user data
final class WebserviceDataWrapper$8 implements WebserviceHelper
{
	final User user;

	/**
	 * ctor
	 */
	WebserviceDataWrapper$8(final User user)
	{
		this.user = user;
	}

	@Override
	public final Object unmarshall(final String json)
	{
		// No response body is expected, so this always returns null.
		return null;
	}

	@Override
	public final Object createRequest(final Object[] varargs)
	{
		final UserData postData = new UserData();
		// The id is narrowed to int, so a value above Integer.MAX_VALUE would wrap.
		postData.setId(this.user.id.get().intValue());
		// Adds the local offset so the local date is sent as UTC: midnight 1 Jan in UTC+1 (23:00
		// UTC on 31 Dec) becomes 00:00 UTC on 1 Jan.
		final long birthDayTimeZoneOffset = TimeZone.getDefault().getOffset(this.user.birthday.get().getTimeInMillis());
		postData.setBirthday(this.user.birthday.get().getTimeInMillis() + birthDayTimeZoneOffset);
		postData.setCountryCode(this.user.countryCode.get());
		postData.setLocale(Locale.getDefault().toString());

		postData.setFirstName(this.user.firstName.get());
		postData.setLastName(this.user.lastName.get());
		postData.setGender(this.user.gender.get());
		postData.setMembershipStatus(this.user.membershipStatus.get());
		if (this.user.isMetric())
		{
			// Unit 0 means metric; every other unit system sends 1.
			postData.setUnit((byte) 0);
		}
		else
		{
			postData.setUnit((byte) 1);
		}
		postData.setTemperatureUnit(this.user.getUnitSystemTemperature());
		postData.setWeightUnit(this.user.getUnitSystemWeight());
		// Height and weight are sent only when they differ from the defaults; otherwise the fields
		// stay unset.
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
