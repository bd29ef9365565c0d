/*
 * Forwards analytics events and session start and end to the Flurry singleton when the static
 * enabled flag is set and the project configuration holds an API key; otherwise it writes the same
 * information to the verbose log under the tag "FlurryReporter". Each public method follows the
 * same pattern of checking, dispatching or logging, and swallowing any Throwable, so tracking
 * failures never reach the caller. The constructor switches the tracker to HTTPS each time an
 * instance is made.
 */
package com.dradatro.android.common.util.userTracking.flurry;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.tracking.Flurry;

import java.util.Map;

public class FlurryReporter
{
	protected final static boolean enabled;
	
	static
	{
		enabled = true;
	}
	
	protected final Context context;
	
	public FlurryReporter(Context context) 
	{
		com.dradatro.android.common.util.tracking.Flurry.getInstance().setUseHttps(true);
        
		this.context = context;
	}
	
	public void onEvent(String name)
	{
		try
		{
			// The key is looked up on every call, so a key that appears in the configuration later
			// takes effect without a new reporter.
			if (enabled && hasApiKey())
			{
				com.dradatro.android.common.util.tracking.Flurry.getInstance().onEvent(name);
			}
			else
			{
				Log.v("FlurryReporter", name);
			}
		} catch (Throwable e) {}
	}
	
	public final void logEventWithParams(String name, Map<String, String> params)
	{
		try
		{
			if (enabled && hasApiKey())
			{
				com.dradatro.android.common.util.tracking.Flurry.getInstance().onEvent(name, params);
			}
			else
			{
				// A null params map throws here and the catch swallows it; an empty map logs
				// nothing at all.
				for (String key : params.keySet())
				{
					Log.v("FlurryReporter", name + "." + key + ": " + params.get(key));
				}
			}
		} catch (Throwable e) {}
	}
	
	//region sessions
	public final void startSession(Activity activity)
	{
		try
		{
			if (enabled && hasApiKey())
			{
				// The key passed is the same configuration value that hasApiKey has just checked
				// to be non-empty.
				com.dradatro.android.common.util.tracking.Flurry.getInstance().onStartSession(activity, ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey());
			}
			else
			{
				Log.v("FlurryReporter", "onStartSession");
			}
		} catch (Throwable e) {}
	}
	
	public final void endSession(Activity activity)
	{
		try
		{
			if (enabled && hasApiKey())
			{
				com.dradatro.android.common.util.tracking.Flurry.getInstance().onEndSession(activity);
			}
			else
			{
				Log.v("FlurryReporter", "onEndSession");
			}
		} catch (Throwable e) {}
	}
	//endregion
	
	private static boolean hasApiKey()
	{
		String key = ApplicationStatus.getInstance().getProjectConfiguration().getFlurryApiKey();
		// Null and the empty string both count as no key; a key of only spaces counts as present.
		return key != null && !key.equals("");
	}
}
