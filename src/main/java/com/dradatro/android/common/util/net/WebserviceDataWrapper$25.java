package com.dradatro.android.common.util.net;

import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostActivityRequest;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.dradatro.android.webservice.WebserviceHelper;

// helper for the post text of an activity
final class WebserviceDataWrapper$25 implements WebserviceHelper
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

	WebserviceDataWrapper$25(final int sportType, final boolean isOutdoor, final String gpsPoints, final long startTime, final long endTime,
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
