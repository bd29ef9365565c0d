// Stand-in for the app's wrapper around the Flurry analytics agent, which no registry serves.
// Nothing is sent: sessions and events are dropped as if the Flurry service were unreachable.
package com.dradatro.android.flurry;

import android.content.Context;

import com.dradatro.android.interfaces.FlurryAgentInterface;

import java.util.Map;

public class FlurryAgentHelper implements FlurryAgentInterface {
    @Override
    public void setUseHttps(boolean useHttps) {
    }

    @Override
    public void onEvent(String eventName) {
    }

    @Override
    public void onEvent(String eventName, Map<String, String> params) {
    }

    @Override
    public void onStartSession(Context context, String apiKey) {
    }

    @Override
    public void onEndSession(Context context) {
    }
}
