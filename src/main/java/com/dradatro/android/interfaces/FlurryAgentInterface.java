/*
 * Sessions open with a context and an API key and close with the context; events carry a name and
 * optionally string parameters.
 */
package com.dradatro.android.interfaces;

import android.content.Context;

import java.util.Map;

/**
 * The Flurry analytics calls the trackers make.
 */
public interface FlurryAgentInterface {
    void setUseHttps(boolean useHttps);

    void onEvent(String eventName);

    void onEvent(String eventName, Map<String, String> params);

    void onStartSession(Context context, String apiKey);

    void onEndSession(Context context);
}
