/*
 * Creates one TwitterAppInterface backed by TwitterApp on first use and caches it. The first call
 * initializes it with the consumer key and secret from ProjectConfiguration, then hands it the
 * icon, title, app name and error resources. Later calls return the cached instance untouched and
 * ignore their Context.
 */
package com.dradatro.android.common.sharing.provider;

import android.content.Context;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.R;
import com.dradatro.android.interfaces.TwitterAppInterface;
import com.dradatro.android.twitter.TwitterApp;

public class Twitter
{
    private static TwitterAppInterface appInterface = null;
    
    public static TwitterAppInterface getAppInterface(final Context context)
    {
        if (appInterface == null)
        {
            appInterface = new TwitterApp();
            
            String consumerKey;
            String consumerSecret;
            consumerKey = ProjectConfiguration.getTwitterConsumerKey();
            consumerSecret = ProjectConfiguration.getTwitterConsumerSecret();
            // Passes the application context, so the cached instance keeps no reference to the
            // calling Activity.
            appInterface.initialize(context.getApplicationContext(), consumerKey, consumerSecret);
            appInterface.setResources(R.drawable.twitter_icon, R.string.twitter_title,
                    context.getString(R.string.twitter_app_name), R.string.twitter_error);
        }
        return appInterface;
    }
}
