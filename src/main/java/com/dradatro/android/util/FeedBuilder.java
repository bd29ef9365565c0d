package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.net.TinyUrl;
import com.dradatro.android.roadbike.pro.R;

public class FeedBuilder {
    public static String getLiveTrackingTwitterString(int serverSessionId, Context context) {
        String tweetMsg = null;
        // Any failure, including in the shortening call, is logged, and the method then returns
        // null.
        try {
            String tinyUrl = TinyUrl.shorten(String.format("http://www.sportsapp.example/sport-sessions/%d", new Object[]{Integer.valueOf(serverSessionId)})).replace("http://", "");
            tweetMsg = context.getResources().getString(R.string.twitter_message_start_live_session) + ": " + tinyUrl + " #sportsapp #Android";
        } catch (Exception ex) {
            Log.e("sportsapp", "FeedBuilder::getLiveTrackingTwitterString", ex);
        }
        return tweetMsg;
    }
}
