package com.dradatro.android.webservice;

import android.os.Handler;
import android.os.Looper;

import at.dradatro.server.comm.resources.data.apps.MeResponse;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.sportsession.SyncListRequest;
import at.dradatro.server.comm.resources.data.sportsession.SyncListResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionDetailResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.CommonApp;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.callbacks.NetworkListener;
import com.dradatro.android.webservice.callbacks.SyncListener;
import com.dradatro.android.webservice.constants.Service;
import com.google.gson.Gson;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.ApacheClient;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's client of its own server. Every call runs on a background thread and calls its
 * listener back on the main thread: onSuccess(HTTP status, helper.unmarshall(body)) for a 2xx
 * answer, else onError(status, exception, body), where the status is the server's (401 token
 * invalid, 402 wrong credentials, 403 account conflict with a LoginV2Response body, 460
 * registration error, 500 server error) or -500 when there is no network. Requests go through
 * retrofit ({@link Api}, a RestAdapter over the DefaultHttpClient that the monitoring interceptor
 * watches), with the helper's request as JSON (gson). The base address is the configuration's
 * custom base URL when it is set. A request refused with 401 is sent once more after a re-login
 * with the stored login (setLoginHelper / setFacebookLoginHelper).
 *
 * To add a call: an endpoint in {@link Service}, then a static method that hands a helper to
 * {@link #call}.
 */
public final class Webservice {

    /** Status handed to onError when there is no network or the server can't be reached. */
    public static final int STATUS_NO_NETWORK = -500;

    private static final String DEFAULT_BASE_URL = "http://www.fitnessapp.example";

    /**
     * The kinds of v2 login; the name goes into the login path.
     */
    public enum LoginV2Provider {
        Dradatro, Facebook, Google, Docomo
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();
    private static DefaultHttpClient httpClient;
    private static Api api;
    private static String apiBaseUrl;

    /**
     * The server's calls by HTTP method: the path is the service's, already filled, without its
     * leading slash.
     */
    interface Api {
        @GET("/{path}")
        Response get(@Path(value = "path", encode = false) String path);

        @POST("/{path}")
        Response post(@Path(value = "path", encode = false) String path, @Body TypedOutput body);

        @PUT("/{path}")
        Response put(@Path(value = "path", encode = false) String path, @Body TypedOutput body);
    }

    private static volatile String accessToken;
    private static volatile String customizationToken;
    private static volatile WebserviceHelper<LoginUserRequest, LoginUserResponse> loginHelper;
    private static volatile WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> facebookLoginHelper;
    private static volatile boolean syncCancelled;

    private Webservice() {
    }

    // ---- session state

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Promotion features the server is to apply to this user's answers.
     */
    public static void setCustomizationToken(String token) {
        customizationToken = token;
    }

    /**
     * The e-mail login used to log in again when the server refuses the token.
     */
    public static void setLoginHelper(WebserviceHelper<LoginUserRequest, LoginUserResponse> helper) {
        loginHelper = helper;
        if (helper != null) {
            facebookLoginHelper = null;
        }
    }

    /**
     * The Facebook login used to log in again when the server refuses the token.
     */
    public static void setFacebookLoginHelper(WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> helper) {
        facebookLoginHelper = helper;
        if (helper != null) {
            loginHelper = null;
        }
    }

    /**
     * Forgets the token and the stored login.
     */
    public static void clearSession() {
        accessToken = null;
        loginHelper = null;
        facebookLoginHelper = null;
        syncCancelled = false;
    }

    public static void setSyncCancelled(boolean cancelled) {
        syncCancelled = cancelled;
    }

    // ---- calls

    /**
     * v1 login with e-mail and password or with a Facebook token (the other helper null); the
     * login is stored for re-login.
     */
    public static void login(WebserviceHelper<LoginUserRequest, LoginUserResponse> emailHelper,
                             WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> facebookHelper, NetworkListener listener) {
        if (emailHelper != null) {
            setLoginHelper(emailHelper);
            call(Service.AUTH_LOGIN_EMAIL, emailHelper, listener);
        } else {
            setFacebookLoginHelper(facebookHelper);
            call(Service.AUTH_LOGIN_FACEBOOK, facebookHelper, listener);
        }
    }

    /**
     * Login again with the stored credentials (used by the session refresh); the same as login.
     */
    public static void loginV2(WebserviceHelper<LoginUserRequest, LoginUserResponse> emailHelper,
                               WebserviceHelper<LoginFacebookUserRequest, LoginUserResponse> facebookHelper, NetworkListener listener) {
        login(emailHelper, facebookHelper, listener);
    }

    /**
     * v2 token login for the given provider; answers a LoginV2Response.
     */
    public static void loginV2(LoginV2Provider provider, WebserviceHelper<LoginV2Request, LoginV2Response> helper,
                               NetworkListener listener) {
        call(Service.AUTH_LOGIN_V2, helper, listener, provider.name().toLowerCase());
    }

    public static void getMe(WebserviceHelper<MeRequest, at.dradatro.server.comm.resources.data.user.MeResponse> helper,
                             NetworkListener listener) {
        call(Service.USER_ME, helper, listener);
    }

    /**
     * The anonymous app data: notifications and promotion.
     */
    public static void getAppsMe(WebserviceHelper<Void, MeResponse> helper, NetworkListener listener) {
        call(Service.APP_ME, helper, listener);
    }

    public static void getAppSettings(WebserviceHelper<Void, AppSettings> helper, NetworkListener listener) {
        call(Service.SETTINGS_APP, helper, listener);
    }

    public static void redeemPromoCode(WebserviceHelper<RedeemPromoCodeRequest, RedeemPromoCodeResponse> helper,
                                       NetworkListener listener) {
        call(Service.PROMO_CODE_REDEEM, helper, listener);
    }

    public static void updateUser(long userId, WebserviceHelper<UserData, Void> helper, NetworkListener listener) {
        call(Service.USER_UPDATE_INFO, helper, listener, userId);
    }

    public static void resetPassword(WebserviceHelper<ResetPasswordRequest, Void> helper, NetworkListener listener) {
        call(Service.AUTH_RESET_PASSWORD, helper, listener);
    }

    public static void checkUserExists(WebserviceHelper<CheckUserExistRequest, CheckUserExistResponse> helper,
                                       NetworkListener listener) {
        call(Service.AUTH_CHECK_USER_EXISTS, helper, listener);
    }

    public static void registerUser(WebserviceHelper<RegisterUserRequest, RegisterUserResponse> helper,
                                    NetworkListener listener) {
        call(Service.AUTH_REGISTER_USER, helper, listener);
    }

    public static void uploadAvatar(long userId, WebserviceHelper<UploadAvatarRequest, UploadAvatarResponse> helper,
                                    NetworkListener listener) {
        call(Service.ASSET_UPLOAD, helper, listener, userId);
    }

    // ---- transport

    /**
     * Runs one request on a background thread and reports it to the listener (which may be null)
     * on the main thread. args fill the service's {n} slots.
     */
    public static <T, U> void call(final Service service, final WebserviceHelper<T, U> helper,
                                   final NetworkListener listener, final Object... args) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = execute(service, helper, args);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.error == null) {
                                listener.onSuccess(result.status, result.data);
                            } else {
                                listener.onError(result.status, result.error, result.body);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The outcome of one request: status, parsed data, raw body, and the error if it failed.
     */
    public static final class Result {
        public final int status;
        public final Object data;
        public final String body;
        public final Exception error;

        Result(int status, Object data, String body, Exception error) {
            this.status = status;
            this.data = data;
            this.body = body;
            this.error = error;
        }
    }

    /**
     * Sends one request on the calling thread; after a 401 it logs in again with the stored
     * login and sends it once more.
     */
    public static Result execute(Service service, WebserviceHelper<?, ?> helper, Object... args) {
        Result result = send(service, helper, args);
        if (result.status == 401 && (loginHelper != null || facebookLoginHelper != null)) {
            Result login = loginHelper != null ? send(Service.AUTH_LOGIN_EMAIL, loginHelper)
                    : send(Service.AUTH_LOGIN_FACEBOOK, facebookLoginHelper);
            if (login.error == null && login.data instanceof LoginUserResponse
                    && ((LoginUserResponse) login.data).getAccessToken() != null) {
                accessToken = ((LoginUserResponse) login.data).getAccessToken();
                result = send(service, helper, args);
            }
        }
        return result;
    }

    private static Result send(Service service, WebserviceHelper<?, ?> helper, Object... args) {
        if (!CommonUtils.isOnline(CommonApp.getInstance())) {
            return new Result(STATUS_NO_NETWORK, null, null, new IOException("no network"));
        }
        String body;
        int status;
        try {
            Object payload = helper != null ? helper.createRequest() : null;
            TypedOutput entity = new TypedByteArray("application/json; charset=UTF-8",
                    payload != null ? gson.toJson(payload).getBytes("UTF-8") : new byte[0]);
            String path = service.getUrl(args).substring(1);
            Response response;
            try {
                response = "GET".equals(service.getMethod()) ? getApi().get(path)
                        : "PUT".equals(service.getMethod()) ? getApi().put(path, entity) : getApi().post(path, entity);
            } catch (RetrofitError e) {
                if (e.getKind() == RetrofitError.Kind.NETWORK) {
                    throw (IOException) e.getCause();
                } else if (e.getKind() != RetrofitError.Kind.HTTP) {
                    throw e;
                }
                response = e.getResponse();
            }
            status = response.getStatus();
            body = response.getBody() != null ? new String(((TypedByteArray) response.getBody()).getBytes(), "UTF-8") : null;
        } catch (IOException e) {
            return new Result(STATUS_NO_NETWORK, null, null, e);
        }
        if (status >= 200 && status < 300) {
            try {
                return new Result(status, helper != null ? helper.unmarshall(body) : null, body, null);
            } catch (RuntimeException e) {
                return new Result(status, null, body, e);
            }
        }
        return new Result(status, null, body, new IOException("HTTP " + status + " from " + service));
    }

    /**
     * The retrofit client for the current base address, built again when the address changes.
     */
    private static synchronized Api getApi() {
        String baseUrl = getBaseUrl();
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            api = new RestAdapter.Builder().setEndpoint(baseUrl).setClient(new ApacheClient(getHttpClient()))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("Accept", "application/json");
                            if (accessToken != null && accessToken.length() > 0) {
                                request.addHeader("Authorization", "Bearer " + accessToken);
                            }
                            if (customizationToken != null && customizationToken.length() > 0) {
                                request.addHeader("X-Customization-Token", customizationToken);
                            }
                        }
                    }).build().create(Api.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }

    private static synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
            WebserviceInterceptor interceptor = ApplicationStatus.getInstance().getProjectConfiguration().getWebserviceInterceptor();
            if (interceptor != null) {
                interceptor.registerRequestInterceptor(httpClient);
                interceptor.registerResponseInterceptor(httpClient);
            }
        }
        return httpClient;
    }

    /**
     * The configuration's custom base URL when it is set, else the app's server.
     */
    public static String getBaseUrl() {
        ProjectConfiguration configuration = ApplicationStatus.getInstance().getProjectConfiguration();
        String base = configuration.useCustomBaseUrl() ? configuration.getCustomBaseUrl() : DEFAULT_BASE_URL;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * The headers that identify the app and the user to the app's own hubs: X-App-Key (the client
     * id), X-App-Version, X-Date (now, HTTP date) and X-Auth-Token (the access token, "" without).
     */
    public static java.util.Map<String, String> getAuthHeaders() {
        java.util.Map<String, String> headers = new java.util.HashMap<String, String>();
        headers.put("X-App-Key", ApplicationStatus.getInstance().getClientId());
        headers.put("X-App-Version", ApplicationStatus.getInstance().getVersionInfo().versionName);
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
        date.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        headers.put("X-Date", date.format(new java.util.Date()));
        headers.put("X-Auth-Token", accessToken != null ? accessToken : "");
        return headers;
    }

    // ---- session sync: the user's rides from the server

    private static volatile boolean syncError;

    /**
     * Whether the last session sync ended in an error.
     */
    public static void setSyncError(boolean error) {
        syncError = error;
    }

    /**
     * Lists the user's rides in the helper's window: onSuccess(status, SyncListResponse). A new
     * sync starts: the cancelled flag is cleared.
     */
    public static void requestSyncList(WebserviceHelper<SyncListRequest, SyncListResponse> helper, SyncListener listener) {
        syncCancelled = false;
        call(Service.SESSION_SYNC_LIST, helper, listener, syncUserId());
    }

    /**
     * Downloads the listed rides one after the other: each arrives through onSuccess(status,
     * RunSessionDetailResponse), then updateProgress(done, count). A ride whose details the server
     * refuses (4xx) or that can't be read is skipped with onError(status, exception,
     * "sync_single_session_invalid"); any other error ends the download through onError. At the
     * end onSuccess(-4, null), or -5 when the list was empty; once setSyncCancelled(true) is called,
     * no more rides are handed on and onSyncCanceled ends it.
     */
    public static void downloadSessions(final WebserviceHelper<Void, RunSessionDetailResponse> helper, final SyncListener listener,
                                        final SyncListResponse syncList) {
        syncCancelled = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(helper, listener, syncList);
            }
        });
    }

    /**
     * Lists the rides in the request's window, hands the list on through onSuccess(status,
     * SyncListResponse), then downloads them as downloadSessions does.
     */
    public static void syncSessions(final WebserviceHelper<SyncListRequest, SyncListResponse> request,
                                    final WebserviceHelper<Void, RunSessionDetailResponse> response,
                                    final SyncListener listener) {
        syncCancelled = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result list = execute(Service.SESSION_SYNC_LIST, request, syncUserId());
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list.error != null) {
                            listener.onError(list.status, list.error, list.body);
                        } else {
                            listener.onSuccess(list.status, list.data);
                        }
                    }
                });
                if (list.error == null) {
                    download(response, listener, (SyncListResponse) list.data);
                }
            }
        });
    }

    private static void download(WebserviceHelper<Void, RunSessionDetailResponse> helper, final SyncListener listener,
                                 SyncListResponse syncList) {
        final int count = syncList == null || syncList.getRunSessions() == null ? 0 : syncList.getRunSessions().size();
        Long userId = syncUserId();
        for (int i = 0; i < count && !syncCancelled; i++) {
            final Result result = execute(Service.SESSION_DETAILS, helper, userId, syncList.getRunSessions().get(i).getId());
            final int done = i + 1;
            final boolean stored = result.error == null && result.data != null
                    && ((RunSessionDetailResponse) result.data).getRunSessions() != null;
            final boolean invalid = !stored && (result.error == null || (result.status >= 200 && result.status < 500 && result.status != 401));
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    if (syncCancelled) {
                        return;
                    }
                    if (stored) {
                        listener.onSuccess(result.status, result.data);
                    } else {
                        listener.onError(result.status, result.error, invalid ? "sync_single_session_invalid" : result.body);
                    }
                    if (stored || invalid) {
                        listener.updateProgress(done, count);
                    }
                }
            });
            if (!stored && !invalid) {
                return;
            }
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (syncCancelled) {
                    listener.onSyncCanceled();
                } else {
                    listener.onSuccess(count == 0 ? -5 : -4, null);
                }
            }
        });
    }

    private static Long syncUserId() {
        return ViewModel.getInstance().getSettingsViewModel().getUserSettings().id.get();
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
