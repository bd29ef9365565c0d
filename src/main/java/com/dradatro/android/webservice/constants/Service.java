/*
 * Maps each server operation to an HTTP verb string and a path template, and holds no other state,
 * since both fields are final and set once per constant. A caller picks a constant, reads
 * getMethod for the verb and calls getUrl with its arguments to get the concrete path. Only the
 * slots decide how many arguments a call needs. Constants without slots give back their template
 * unchanged, whatever arguments are passed.
 */
package com.dradatro.android.webservice.constants;

/**
 * The endpoints of the app's server: HTTP method and path below the base address, with {n} slots
 * filled from the call's arguments in order.
 */
public enum Service {
    APP_EVENT_REPORT("POST", "/apps/events"),
    APP_ME("GET", "/apps/me"),
    ASSET_UPLOAD("POST", "/users/{0}/avatar"),
    AUTH_CHECK_USER_EXISTS("POST", "/auth/exists"),
    AUTH_LOGIN_EMAIL("POST", "/auth/login/email"),
    AUTH_LOGIN_FACEBOOK("POST", "/auth/login/facebook"),
    /**
     * Example: AUTH_LOGIN_V2.getUrl("abc") yields "/auth/v2/token/abc".
     */
    AUTH_LOGIN_V2("POST", "/auth/v2/token/{0}"),
    AUTH_LOGOUT("POST", "/auth/logout"),
    AUTH_REGISTER_USER("POST", "/auth/register"),
    AUTH_RESET_PASSWORD("POST", "/auth/password/reset"),
    EXTERNAL_MY_FITNESS_PAL_CONNECT("POST", "/external/mfp/connect"),
    EXTERNAL_MY_FITNESS_PAL_DISCONNECT("POST", "/external/mfp/disconnect"),
    GEOLOCATION_SEARCH_BY_NAME("GET", "/geolocation/search/{0}"),
    PROMO_CODE_REDEEM("POST", "/promotion/redeem"),
    ROUTE_RATE("POST", "/routes/{0}/rate"),
    ROUTE_SEARCH("POST", "/routes/search"),
    ROUTE_SYNC("POST", "/routes/sync"),
    ROUTE_TRACE("GET", "/routes/{0}/trace"),
    ROUTE_FLAG("POST", "/routes/{0}/flag"),
    /**
     * Two-slot paths take the value after /users/ first and the value after /sessions/ second, so
     * SESSION_DETAILS.getUrl(5, 9) yields "/users/5/sessions/9". The ALTERNATE variants leave out
     * the users part and put the value after /sessions/ in slot 0.
     */
    SESSION_ADDITIONAL_INFORMATION("POST", "/users/{0}/sessions/{1}/additional"),
    SESSION_DETAILS("GET", "/users/{0}/sessions/{1}"),
    SESSION_DETAILS_ALTERNATE("GET", "/sessions/{0}/details"),
    SESSION_END("POST", "/users/{0}/sessions/{1}/end"),
    SESSION_START("POST", "/users/{0}/sessions/start"),
    SESSION_SYNC_LIST("POST", "/users/{0}/sessions/sync"),
    SESSION_UPDATE_LIVE_LOCATION("POST", "/users/{0}/sessions/{1}/live"),
    SESSION_UPDATE_LIVE_LOCATION_ALTERNATE("POST", "/sessions/{0}/live"),
    SESSION_UPDATE_LIVE_LOCATION_ADDITIONAL("POST", "/users/{0}/sessions/{1}/live/additional"),
    SESSION_UPLOAD("POST", "/users/{0}/sessions/upload"),
    SESSION_UPLOAD_ALTERNATE("POST", "/sessions/upload"),
    SESSION_UPLOAD_MANUAL("POST", "/users/{0}/sessions/manual"),
    SETTINGS_APP("GET", "/settings/app"),
    SOCIAL_MEDIA_COMBINED_POST("POST", "/socialmedia/post"),
    SOCIAL_MEDIA_FB_SESSION_POST_CONTENT("POST", "/socialmedia/facebook/users/{0}/sessions/{1}"),
    SOCIAL_MEDIA_FB_SESSION_POST_CONTENT_ALTERNATE("POST", "/socialmedia/facebook/sessions/{0}"),
    SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT("POST", "/socialmedia/twitter/users/{0}/sessions/{1}"),
    SOCIAL_MEDIA_TWITTER_SESSION_POST_CONTENT_ALTERNATE("POST", "/socialmedia/twitter/sessions/{0}"),
    SYNC_V2("POST", "/sync/v2"),
    SYNC_V3("POST", "/sync/v3"),
    USER_ME("POST", "/users/me"),
    /**
     * The only constant whose verb is PUT; every other constant uses GET or POST.
     */
    USER_UPDATE_INFO("PUT", "/users/{0}");

    /**
     * Kept as a plain string and never checked against a set of known verbs.
     */
    private final String method;
    private final String url;

    Service(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * The path template, with its {n} slots.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The path with slot n replaced by args[n].
     */
    public String getUrl(Object... args) {
        // Slots are replaced one index at a time, and each replace changes every occurrence of
        // that slot. Extra arguments have no slot to fill and leave no trace. Missing arguments
        // leave the literal text, so SESSION_DETAILS.getUrl(5) yields "/users/5/sessions/{1}". An
        // earlier argument whose text contains "{1}" would itself be filled by a later argument.
        String filled = url;
        for (int i = 0; i < args.length; i++) {
            // String.valueOf turns a null element into the text "null" instead of failing.
            filled = filled.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return filled;
    }
}
