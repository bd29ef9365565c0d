package com.jalrino.android.apiv1;

import org.json.JSONObject;

/**
 * Wrapper object holding a JSON response.
 *
 */
public class ResponseWrapper {
    /**
     * Not set by default. callbackHandler reads it without a null check, so it must be set before
     * the wrapper is posted.
     */
    public JSONObject body;
}
