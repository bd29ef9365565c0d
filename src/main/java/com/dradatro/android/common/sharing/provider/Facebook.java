/*
 * Builds one process-wide FacebookAppInterface, backed by a FacebookApp, on the first request and
 * caches it. The first call sets the app id string and a not-granted message resource, then
 * installs a callback object through which the Facebook module reaches back into this app. Those
 * callbacks report errors, store login tokens in the user settings, parse JSON with Gson and
 * switch on automatic sharing. Later calls return the same instance and ignore their Context.
 */
package com.dradatro.android.common.sharing.provider;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradatro.android.common.R;
import com.dradatro.android.common.compuware.CompuwareUtils;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.multidexing.FacebookWebserviceApp;
import com.dradatro.android.common.util.gson.CalendarDeserializer;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookAppReverseAccessInterface;

import java.util.Calendar;

public class Facebook
{
    private static FacebookAppInterface appInterface = null;
    
    public static FacebookAppInterface getAppInterface(final Context context)
    {
        if (appInterface == null)
        {
            final FacebookApp fbApp = new FacebookApp();
            appInterface = fbApp;

            appInterface.setAppId(context.getString(R.string.facebook_app_id));
            // Unlike the app id above, this passes the resource id itself rather than the resolved
            // string.
            appInterface.setSharingNotGrantedId(R.string.facebook_sharing_not_granted);

            FacebookAppReverseAccessInterface reverseInterface = new FacebookAppReverseAccessInterface()
            {

                @Override
                public void reportFacebookAppRequestPermissionExceiption(Exception e)
                {
                    CompuwareUtils.reportError("FacebookApp.RequestNewPermission", e);
                }

                @Override
                public void onLoginSuceeded(String token, long date)
                {
                    User userSettings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
                    // Writes the new token and its expiry value into the shared user settings from
                    // the ViewModel singleton.
                    userSettings.fbAccessToken.set(token);
                    userSettings.fbAccessTokenExpirationTime.set(date);
                }

                @Override
                public final <T> T toJson(String json, Class<T> type)
                {
                    // Despite the method name, this parses JSON into an object of the given type.
                    // Calendar fields go through CalendarDeserializer, and setVersion(1.0) makes
                    // Gson skip members whose @Since or @Until annotations exclude version 1.0. A
                    // new Gson instance is built on every call.
                    Gson gson = new GsonBuilder().setVersion(1.0).registerTypeAdapter(Calendar.class, new CalendarDeserializer()).create();
                    Log.d("FacebookApp", "GraphUserCallback " + json);
                    return gson.fromJson(json, type);
                }

                @Override
                public void enableAutoSharing()
                {
                    FacebookWebserviceApp.enableAutoShareFacebook();
                }
            };
            appInterface.setFacebookAppReverseAccessInterface(reverseInterface);
        }
        return appInterface;
    }
    
}
