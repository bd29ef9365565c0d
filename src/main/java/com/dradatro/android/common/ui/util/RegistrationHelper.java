/*
 * Registers a new user through the web service and then fills the stored user settings from the
 * result. A caller sets the request and, optionally, an avatar path and a listener, then calls
 * register, which throws at once if no request was set. On a register response the code stores the
 * id, the uidt and the access token, also handing the token to Webservice. It then records the
 * login type and credentials, starts an avatar upload if the file exists, and requests the user's
 * profile. The listener's completion callback fires only once that profile request reaches
 * onMeLoaded. On error the listener is told first, and then an error dialog chosen by the error
 * code is shown on the UI thread.
 */
package com.dradatro.android.common.ui.util;

import android.app.Activity;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.dradatro.android.common.R;
import com.dradatro.android.common.sharing.provider.Facebook;
import com.dradatro.android.common.ui.layout.Dialogs;
import com.dradatro.android.common.util.AbilityUtil;
import com.dradatro.android.common.util.net.MeResponseListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.callbacks.NetworkListener;

import java.io.File;

public class RegistrationHelper
{
    /**
     * User settings object taken from the ViewModel singleton; the success callbacks write their
     * results into it.
     */
    final User userSettings = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
    Activity activity;

    String avatarPath;
    RegisterUserRequest registerUserRequest;
    /**
     * Optional; every callback checks it for null before notifying.
     */
    RegistrationListener listener;

    public RegistrationHelper(Activity activity)
    {
        this.activity = activity;
    }

    public final void setRegisterUserRequest(RegisterUserRequest registerUserRequest)
    {
        this.registerUserRequest = registerUserRequest;
    }

    public final void setAvatarPath(String avatarPath)
    {
        this.avatarPath = avatarPath;
    }

    public final void setListener(RegistrationListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns as soon as the request is handed to Webservice; results arrive later through the
     * NetworkListener below.
     */
    public final void register()
    {
        if (this.registerUserRequest == null)
        {
            throw new IllegalArgumentException("registerUserRequest must not be null!");
        }

        Webservice.registerUser(WebserviceDataWrapper.createRegisterUserHelper(this.registerUserRequest), new NetworkListener()
        {

            @Override
            public void onSuccess(int requestId, final Object result)
            {
                // A result of any other type is ignored, so neither the profile request nor the
                // listener callback happens.
                if (result instanceof RegisterUserResponse)
                {
                    final RegisterUserResponse response = (RegisterUserResponse) result;

                    userSettings.id.set(response.getUserId().longValue());
                    userSettings.uidt.set(response.getUidt());

                    String accessToken = response.getAccessToken();
                    ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.set(accessToken);
                    // The token is saved in the general settings and also set on Webservice before
                    // the upload and profile requests below are issued.
                    Webservice.setAccessToken(accessToken);

                    String facebookToken = Facebook.getAppInterface(activity).getToken();
                    // A non-empty Facebook token marks the registration as Facebook-based and sets
                    // loginType 2; otherwise loginType is 1.
                    boolean registeredByFacebook = (facebookToken != null && !facebookToken.equalsIgnoreCase(""));
                    if (registeredByFacebook)
                    {
                        userSettings.loginType.set(2);
                    }
                    else
                    {
                        userSettings.loginType.set(1);
                    }

                    // Email and password come from the request that was sent, not from the
                    // response.
                    userSettings.email.set(registerUserRequest.getEmail());
                    userSettings.password.set(registerUserRequest.getPassword());

                    if (avatarPath != null)
                    {
                        File avatarFile = new File(avatarPath);
                        if (avatarFile.exists())
                        {
                            // The avatar is stored as a local file URL, and any cached entries for
                            // that URL are removed from the image loader's disk and memory caches
                            // so an older image under the same path is not reused.
                            userSettings.avatarUrl.set("file:///" + avatarPath);
                            DiskCacheUtils.removeFromCache(userSettings.avatarUrl.get(), ImageLoader.getInstance().getDiskCache());
                            MemoryCacheUtils.removeFromCache(userSettings.avatarUrl.get(), ImageLoader.getInstance().getMemoryCache());

                            // The upload runs separately from the profile request below: it does
                            // not delay onRegistrationComplete, and its errors are ignored.
                            Webservice.uploadAvatar(userSettings.id.get(),
                                    WebserviceDataWrapper.createUploadAvatarHelper(avatarFile),
                                    new NetworkListener()
                                    {
                                        @Override
                                        public void onSuccess(int resultId, Object avatarUploadResponse)
                                        {
                                            if (avatarUploadResponse != null && avatarUploadResponse instanceof UploadAvatarResponse)
                                            {
                                                UploadAvatarResponse response = (UploadAvatarResponse) avatarUploadResponse;
                                                // The server's avatar URL replaces the local file
                                                // URL; if the server returns none, the local URL
                                                // stays.
                                                if (response.getAvatarUrl() != null)
                                                {
                                                    userSettings.avatarUrl.set(response.getAvatarUrl());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, Exception exception, String errorMessage)
                                        {
                                        }
                                    });
                        }
                    }

                    Webservice.getMe(WebserviceDataWrapper.createMeHelper(0l), new MeResponseListener()
                    {
                        @Override
                        public void onSuccess(int requestId, final Object result)
                        {
                            if (result instanceof MeResponse)
                            {
                                // Abilities are updated from the profile before the base listener
                                // handles the result.
                                AbilityUtil.getInstance().updateAbilities((MeResponse) result);

                            }
                            super.onSuccess(requestId, result);
                        }

                        @Override
                        protected final void onMeLoaded()
                        {
                            // Base handling runs before the listener is told that registration is
                            // complete.
                            super.onMeLoaded();

                            if (listener != null)
                            {
                                listener.onRegistrationComplete();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final int errorCode, Exception exception, String errorMessage)
            {
                // The listener is notified on the callback's own thread, before the dialog is
                // queued.
                if (listener != null)
                {
                    listener.onRegistrationError(errorCode);
                }

                // The dialog touches views, so it is posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Codes -500 and 460 get their own messages, and every other code gets the
                        // default one; for example, 404 shows registration_error_default.
                        switch (errorCode)
                        {
                            case -500:
                                Dialogs.showDialog(activity, Dialogs.createDialog(activity, R.string.registration_error_title, R.string.registration_error_code_minus_500, R.string.dialog_button));
                                break;
                            case 460:
                                Dialogs.showDialog(activity, Dialogs.createDialog(activity, R.string.registration_error_title, R.string.registration_error_code_460, R.string.dialog_button));
                                break;
                            default:
                                Dialogs.showDialog(activity, Dialogs.createDialog(activity, R.string.registration_error_title, R.string.registration_error_default, R.string.dialog_button));
                                break;
                        }
                    }
                });

            }
        });
    }

    /**
     * onRegistrationComplete follows the profile load, and onRegistrationError receives the same
     * code that selects the error dialog.
     */
    public interface RegistrationListener
    {
        public void onRegistrationComplete();

        public void onRegistrationError(int errorCode);
    }
}
