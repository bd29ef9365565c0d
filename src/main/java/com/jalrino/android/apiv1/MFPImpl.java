/*
 * An activity that takes the result of another activity, parses the returned URI's query string
 * into a JSON object with parseQuery, and stores the access and refresh tokens from it. The tokens
 * live in static fields, so every instance reads and writes the same pair. onCreate clears both
 * tokens, and an "error" parameter in the response clears them again. Only one request code with
 * an OK result is acted on.
 */
package com.jalrino.android.apiv1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity that receives the MFP authorization response
 * and keeps the access and refresh tokens from it.
 */
public class MFPImpl extends Activity {

	private String responsePath = "/authorize/response";
	private String scheme = "mfp";
	private String path = "";
	
	/**
	 * Static, so the tokens outlive this activity instance; onCreate and an error response both
	 * set them to null.
	 */
	private static String accessToken;
	private static String refreshToken;
	
	ApiCallbackListener listener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each creation drops tokens kept from an earlier instance, so a value is only present
            // after a later successful result.
            accessToken = null;
            refreshToken = null;
    }
    
    final Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
                ResponseWrapper wrapper = (ResponseWrapper) msg.obj;
                // the result of the error check is not acted on
                wrapper.body.has("error");
                return false;
        }
    });

    /**
     * Splits the query on "&" and each pair on "=", storing values as strings:
     * "access_token=abc&refresh_token=def" gives {"access_token":"abc","refresh_token":"def"}. A
     * repeated key keeps its last value, since put overwrites. A JSONException yields an empty
     * object.
     */
    private static JSONObject parseQuery(Uri uri) {
        JSONObject  rc = null;
        try {
                String[] pairs = uri.getQuery().split("&");
                rc = new JSONObject();
                for (String entry : pairs) {
                        String[] parts = entry.split("=");
                        rc.put(parts[0], parts[1]);
                }
        }
        catch (JSONException err) {
                err.printStackTrace();
                rc = new JSONObject();
        }
        return rc;
    }
     
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            switch(requestCode) {
                case 349233733:
                    if (resultCode == RESULT_OK) {
                        try {
                                Uri callbackData;
                                // A result with no data URI leaves both tokens as they were.
                                if ((callbackData = data.getData()) != null) {
                                        JSONObject params = parseQuery(callbackData);
                                        try {
                                                // The error check comes before reading tokens, so an
                                                // error response never leaves a stale token behind.
                                                if (params.has("error")) {
                                                        MFPImpl.accessToken = null;
                                                        MFPImpl.refreshToken = null;
                                                        return;
                                                }
                                                // getString throws if the key is absent; if
                                                // access_token exists but refresh_token does not,
                                                // accessToken is already updated while refreshToken
                                                // keeps its earlier value.
                                                MFPImpl.accessToken = params.getString("access_token");
                                                MFPImpl.refreshToken = params.getString("refresh_token");
                                        }
                                        catch (Exception err) {
                                            err.printStackTrace();
                                        }
                                }
                        }
                        catch (Exception err) {
                            // Catches exceptions raised outside the inner try, such as a null
                            // intent or a failure inside parseQuery; the tokens then keep their
                            // values.
                            err.printStackTrace();
                        }
                    }
                    break;
            }
    }
}
