/*
 * Links the app's HTTP traffic and explicit actions to a monitoring helper. The constructor builds
 * a table from URL regexes to event names. A request interceptor opens an action when a request
 * URI matches, and a response interceptor closes that action for the matching response URL. The
 * helper is created lazily and started at most once until shut down; startup, shutdown and
 * enterAction share the started flag, and enterAction starts the helper on demand. Public
 * operations catch and log exceptions instead of propagating them, except reportEvent and
 * findEventName.
 */
package com.dradatro.android.common.compuware;

import android.content.Context;
import android.os.Process;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.compuware.CompuwareHelper;
import com.dradatro.android.interfaces.CompuwareHelperInterface;
import com.dradatro.android.webservice.WebserviceInterceptor;
import com.dradatro.android.webservice.constants.Service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class CompuwareWebserviceInterceptor implements WebserviceInterceptor {
    private CompuwareHelperInterface helper;
    private final Context context;
    private final String applicationKey;
    /**
     * Maps a regex built from each service URL template to its event name. Because this is a
     * HashMap, findEventName checks the patterns in no defined order, so if two patterns match one
     * URL, either name may come back. Services registered twice, such as AUTH_LOGIN_EMAIL and
     * SETTINGS_APP, produce the same key and simply overwrite it with the same name.
     */
    private final Map<String, String> urlEventNames = new HashMap();
    /**
     * True between a successful startup and a shutdown; it keeps the helper from being started
     * twice.
     */
    private boolean started = false;
    /**
     * Set to false in the constructor, so every verbose and debug log branch below is skipped.
     */
    final boolean debugLogging;

    /**
     * Creates the concrete helper on the first call and returns that same instance on later calls.
     */
    public final CompuwareHelperInterface getHelper() {
        if (this.helper == null) {
            this.helper = new CompuwareHelper();
        }
        return this.helper;
    }

    /**
     * Registers every monitored route; the context and key are kept only for the later startup
     * call. Several services share one event name, for example SESSION_UPLOAD and
     * SESSION_UPLOAD_ALTERNATE both map to WebRequestSessionUpload, so requests to either are
     * reported as the same action.
     */
    public CompuwareWebserviceInterceptor(Context context, String applicationId) {
        this.context = context;
        this.applicationKey = applicationId;
        addRoute(Service.APP_EVENT_REPORT, "WebRequestAppEventReport");
        addRoute(Service.APP_ME, "WebRequestAppMe");
        addRoute(Service.AUTH_LOGIN_EMAIL, "WebRequestAuthLoginEmail");
        addRoute(Service.SETTINGS_APP, "WebRequestSettingsApp");
        addRoute(Service.ASSET_UPLOAD, "WebRequestAssetUpload");
        addRoute(Service.AUTH_CHECK_USER_EXISTS, "WebRequestAuthCheckUserExists");
        addRoute(Service.AUTH_LOGIN_EMAIL, "WebRequestAuthLoginEmail");
        addRoute(Service.AUTH_LOGIN_FACEBOOK, "WebRequestAuthLoginFacebook");
        addRoute(Service.AUTH_LOGOUT, "WebRequestAuthLogout");
        addRoute(Service.AUTH_REGISTER_USER, "WebRequestAuthRegisterUser");
        addRoute(Service.AUTH_RESET_PASSWORD, "WebRequestAuthResetPassword");
        addRoute(Service.EXTERNAL_MY_FITNESS_PAL_CONNECT, "WebRequestExternalJalriNoConnect");
        addRoute(Service.EXTERNAL_MY_FITNESS_PAL_DISCONNECT, "WebRequestExternalJalriNoDisconnect");
        addRoute(Service.GEOLOCATION_SEARCH_BY_NAME, "WebRequestGeolocationSearchByName");
        addRoute(Service.PROMO_CODE_REDEEM, "WebRequestPromoCodeRedeem");
        addRoute(Service.ROUTE_RATE, "WebRequestRouteRate");
        addRoute(Service.ROUTE_SEARCH, "WebRequestRouteSearch");
        addRoute(Service.ROUTE_SYNC, "WebRequestRouteSync");
        addRoute(Service.ROUTE_TRACE, "WebRequestRouteTrace");
        addRoute(Service.ROUTE_FLAG, "WebRequestRouteFlag");
        addRoute(Service.SESSION_ADDITIONAL_INFORMATION, "WebRequestSessionAdditionalInformation");
        addRoute(Service.SESSION_DETAILS, "WebRequestSessionDetails");
        addRoute(Service.SESSION_DETAILS_ALTERNATE, "WebRequestSessionDetails");
        addRoute(Service.SESSION_END, "WebRequestSessionEnd");
        addRoute(Service.SESSION_START, "WebRequestSessionStart");
        addRoute(Service.SESSION_SYNC_LIST, "WebRequestSessionSyncList");
        addRoute(Service.SESSION_UPDATE_LIVE_LOCATION, "WebRequestSessionUpdateLiveLocation");
        addRoute(Service.SESSION_UPDATE_LIVE_LOCATION_ALTERNATE, "WebRequestSessionUpdateLiveLocation");
        addRoute(Service.SESSION_UPDATE_LIVE_LOCATION_ADDITIONAL, "WebRequestSessionUpdateLiveLocation");
        addRoute(Service.SESSION_UPLOAD, "WebRequestSessionUpload");
        addRoute(Service.SESSION_UPLOAD_ALTERNATE, "WebRequestSessionUpload");
        addRoute(Service.SESSION_UPLOAD_MANUAL, "WebRequestSessionUploadManual");
        addRoute(Service.SETTINGS_APP, "WebRequestSettingsApp");
        addRoute(Service.SOCIAL_MEDIA_FB_SESSION_POST_CONTENT, "WebRequestSocialMediaFBSessionPostContent");
        addRoute(Service.SOCIAL_MEDIA_FB_SESSION_POST_CONTENT_ALTERNATE, "WebRequestSocialMediaFBSessionPostContent");
        addRoute(Service.SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT, "WebRequestSocialMediaTwitterSessionPostContent");
        addRoute(Service.SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT_ALTERNATE, "WebRequestSocialMediaTwitterSessionPostContent");
        addRoute(Service.USER_ME, "WebRequestUserMe");
        addRoute(Service.SYNC_V2, "WebRequestSyncV2");
        addRoute(Service.SYNC_V3, "WebRequestSyncV3");
        // User-info URLs use a digits-only placeholder pattern instead of the default
        // lowercase-alphanumeric one.
        addRouteWithPattern(Service.USER_UPDATE_INFO, "WebRequestUserUpdateInfo", "([0-9]*)");
        started = false;
        debugLogging = false;
    }

    /**
     * The default placeholder pattern accepts only lowercase letters and digits. An id segment
     * with uppercase letters or hyphens therefore fails to match, and that request is not
     * reported.
     */
    private void addRoute(Service service, String reportEventName) {
        addRouteWithPattern(service, reportEventName, "([a-z0-9]*)");
    }

    // Turns the service URL template into a regex by replacing each {n} placeholder with the given pattern
    private void addRouteWithPattern(Service service, String reportEventName, String pattern) {
        this.urlEventNames.put(".*" + service.getUrl().replaceAll("\\{(\\d+)\\}", pattern), reportEventName);
    }

    /**
     * Adds an interceptor that runs before each request is sent. On a route match it opens the
     * action and hands the request to the helper's requestInterception. The text that call returns
     * is logged only with debug logging on. Unmatched URIs pass through untouched.
     */
    @Override
    public final synchronized void registerRequestInterceptor(DefaultHttpClient defaultHttpClient) {
        try {
            if (isEnabled()) {
                defaultHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
                    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
                        if (httpRequest != null) {
                            // The request-line URI may be relative or absolute; the .* prefix on
                            // every pattern lets both forms match.
                            String uri = httpRequest.getRequestLine().getUri();
                            String eventName = findEventName(uri);
                            if (eventName != null) {
                                enterAction(eventName);
                                String requestInterception = getHelper().requestInterception(httpRequest, uri);
                                if (requestInterception != null && debugLogging) {
                                    Log.verbose("CompuwareInterceptor", "url: " + uri + ", headers: " + requestInterception);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.error("CompuwareInterceptor", null, e);
        }
    }

    /**
     * Starts the helper with the stored context and key and a fixed endpoint, then enables crash
     * reporting. The started flag is set only after both calls succeed, so a failure leaves it
     * false and the next enterAction tries again.
     */
    @Override
    public final synchronized void startup() {
        try {
            if (isEnabled() && !this.started) {
                CompuwareHelperInterface helper = getHelper();
                Context context = this.context;
                String key = this.applicationKey;
                helper.startup(context, key, "https://uem-cw.example", false, null);
                getHelper().enableCrashReporting(true);
                this.started = true;
            }
        } catch (Exception e) {
            Log.error("CompuwareInterceptor", null, e);
        }
    }

    /**
     * Stops the helper only if it was started, and clears the flag so a later startup or
     * enterAction can start it again.
     */
    @Override
    public final synchronized void shutdown() {
        try {
            if (isEnabled() && this.started) {
                getHelper().shutdown();
                this.started = false;
            }
        } catch (Exception e) {
            Log.error("CompuwareInterceptor", null, e);
        }
    }

    /**
     * Opens a named action through beforeInvocation, starting the helper first if needed. The
     * request and response interceptors and reportEvent each close it with leaveAction under the
     * same name.
     */
    @Override
    public final synchronized void enterAction(String context) {
        try {
            if (isEnabled()) {
                if (!this.started) {
                    startup();
                }
                if (this.debugLogging) {
                    Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Compuware: enterAction: " + context + ", Thread ID: " + Process.myTid());
                }
                getHelper().beforeInvocation(context);
            }
        } catch (Exception e) {
            Log.error("CompuwareInterceptor", null, e);
        }
    }

    /**
     * Closes the named action through afterInvocation; unlike enterAction, it never starts the
     * helper.
     */
    @Override
    public final synchronized void leaveAction(String context) {
        try {
            if (isEnabled()) {
                if (this.debugLogging) {
                    Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Compuware: leaveAction: " + context + ", Thread ID: " + Process.myTid());
                }
                getHelper().afterInvocation(context);
            }
        } catch (Exception e) {
            Log.error("CompuwareInterceptor", null, e);
        }
    }

    /**
     * Forwards the error and its context label to the helper; the throwable is also logged when
     * debug logging is on.
     */
    @Override
    public final synchronized void reportError(String context, Throwable throwable) {
        try {
            if (isEnabled()) {
                if (this.debugLogging) {
                    Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "Compuware: reportError: " + context, throwable);
                }
                getHelper().reportError(context, throwable);
            }
        } catch (Exception e) {
            Log.error("CompuwareInterceptor", null, e);
        }
    }

    /**
     * Returns true, so every isEnabled gate in this class passes.
     */
    private synchronized boolean isEnabled() {
        return true;
    }

    /**
     * Wraps the values in an action named eventName: enterAction first, then one reportValue per
     * entry, then leaveAction. An entry is reported only if it is non-null, has a non-null value
     * and has a non-empty name. Null or empty varargs still produce an empty enter and leave pair.
     * Example: an entry named distance with value 5 and an entry with an empty name report only
     * distance=5.
     */
    @Override
    public final synchronized void reportEvent(String eventName, EventDescription... events) {
        if (isEnabled()) {
            enterAction(eventName);
            if (!(events == null || events.length == 0)) {
                int length = events.length;
                int i = 0;
                while (i < length) {
                    EventDescription event = events[i];
                    if (event != null) {
                        Object value = event.getValue();
                        String name = event.getName();
                        if (!(value == null || name == null || name.length() == 0)) {
                            getHelper().reportValue(name, value);
                        }
                    }
                    i++;
                }
            }
            leaveAction(eventName);
            if (this.debugLogging) {
                // Builds a comma-separated summary from each description's toString, or the text
                // null when no entries were passed; a null entry appears as null.
                String eventsText = "null";
                if (!(events == null || events.length <= 0)) {
                    boolean first = true;
                    eventsText = "";
                    for (EventDescription eventDescription : events) {
                        if (first) {
                            first = false;
                        } else {
                            eventsText = eventsText + ", ";
                        }
                        eventsText = eventsText + eventDescription;
                    }
                }
                Log.d("CompuwareInterceptor", "reporting event: " + eventName + ", events: " + eventsText);
            }
        }
    }

    /**
     * Adds an interceptor that runs on each response. It rebuilds the URL the response belongs to
     * and, if that URL matches a route, closes the action the request interceptor opened.
     */
    @Override
    public final void registerResponseInterceptor(DefaultHttpClient defaultHttpClient) {
        try {
            if (isEnabled()) {
                defaultHttpClient.addResponseInterceptor(new HttpResponseInterceptor() {
                    public void process(HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {
                        // Prefer the redirect target; otherwise rebuild the absolute URL of the original request
                        String url = (String) httpContext.getAttribute("last_redirect_url");
                        if (url == null) {
                            HttpUriRequest httpUriRequest = (HttpUriRequest) httpContext.getAttribute("http.request");
                            HttpHost httpHost = (HttpHost) httpContext.getAttribute("http.target_host");
                            if (httpUriRequest.getURI().isAbsolute()) {
                                url = httpUriRequest.getURI().toString();
                            } else {
                                url = httpHost.toURI() + httpUriRequest.getURI();
                            }
                        }
                        // A response whose URL matches no route closes nothing.
                        String eventName = findEventName(url);
                        if (eventName != null) {
                            leaveAction(eventName);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.error("CompuwareInterceptor", null, e);
        }
    }

    /**
     * Returns the event name of the first pattern, in map iteration order, that matches the whole
     * URL, or null if none matches. A null url throws NullPointerException.
     */
    public final String findEventName(String url) {
        for (String pattern : this.urlEventNames.keySet()) {
            if (url.matches(pattern)) {
                return (String) this.urlEventNames.get(pattern);
            }
        }
        return null;
    }
}
