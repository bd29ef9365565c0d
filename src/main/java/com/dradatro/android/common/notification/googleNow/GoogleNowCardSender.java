/*
 * Sends Google Now card requests and fetches the access token they need, through Retrofit REST
 * adapters built fresh for each call. doCardRequest picks the upload, update or delete method.
 * Each of these builds an adapter on the card endpoint with an interceptor that adds the bearer
 * token, and hands the caller's Callback to the service so the result arrives asynchronously.
 * getAccessToken first obtains an auth code from NowAuthService, then exchanges it at the token
 * host, signed with the app's webservice headers. It reports the token or the failure to an
 * accessTokenResponseCallBack. Apart from the constants, no state is shared between calls.
 */
package com.dradatro.android.common.notification.googleNow;

import android.content.Context;

import com.google.android.now.NowAuthService;
import com.google.api.services.now.model.Card;
import com.google.gson.Gson;
import com.dradatro.android.common.CommonApp;
import com.dradatro.android.common.util.logging.Logger;
import com.dradatro.android.webservice.Webservice;

import java.io.IOException;
import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class GoogleNowCardSender {
    private static final String TAG = GoogleNowCardSender.class.getName();

    private static final String GOOGLE_CARD_URL = "https://www.googleapis.com";
    /**
     * Host for the token exchange in getAccessToken; every card call goes to GOOGLE_CARD_URL
     * instead.
     */
    private static final String TOKEN_REQUEST_URL = "https://hubs.sportsapp.example";

    public enum GoogleNowCardRequestType {
        upload, update, delete
    }

    public class GoogleNowCardResponse {
        public String cardId;
        public Card card;
    }

    /**
     * Gson fills these fields by matching their names to the JSON keys, so the underscored names
     * must match the token response exactly; only access_token is read.
     */
    public class AccessTokenResponse {
        String access_token;
        String token_type;
        long expires_in;
        String refresh_token;
    }

    /**
     * Receives the outcome of getAccessToken; onFailure can be given null when the token request
     * returns no response.
     */
    public interface accessTokenResponseCallBack {
        public void onSuccess(String accessToken);

        public void onFailure(Exception e);
    }

    /**
     * Dispatches on the request type: delete sends only the card's id, while upload and update
     * send the whole card. A null type throws NullPointerException from the switch. The callback
     * gets the server's GoogleNowCardResponse or a Retrofit error.
     */
    public static void doCardRequest(GoogleNowCardRequestType type, Card card, Callback<GoogleNowCardResponse> callback, String accessToken) {
        switch (type) {
            case upload:
                uploadCard(card, callback, accessToken);
                break;
            case delete:
                deleteCard(card.getCardId(), callback, accessToken);
                break;
            case update:
                updateCard(card, callback, accessToken);
                break;
        }
    }

    /**
     * Posts a new card; the interceptor captures the token and adds the Authorization and JSON
     * Content-Type headers to each request made through this adapter.
     */
    private static void uploadCard(final Card card, final Callback<GoogleNowCardResponse> callback, final String token) {
        Logger.debug(TAG, "auth token received");
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                requestFacade.addHeader("Authorization", "Bearer " + token);
                requestFacade.addHeader("Content-Type", "application/json");

            }
        };
        //send the filled card with the REST API to google now
        RestAdapter.Builder builder = createRestAdapter();
        builder.setEndpoint(GOOGLE_CARD_URL).setRequestInterceptor(requestInterceptor);
        // Passing a Callback makes Retrofit run the request asynchronously and deliver the result
        // to callback instead of returning it.
        builder.build().create(GoogleNowHTTPRequestService.class).sendCard(card, callback);
    }

    public static void getCards(final String token) {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                requestFacade.addHeader("Authorization", "Bearer " + token);
            }
        };
        RestAdapter.Builder builder = createRestAdapter();
        builder.setEndpoint(GOOGLE_CARD_URL).setRequestInterceptor(requestInterceptor);
        builder.build().create(GoogleNowHTTPRequestService.class).getCards();
    }

    /**
     * Sends the id alone, with only the Authorization header and no Content-Type.
     */
    private static void deleteCard(final String cardId, final Callback<GoogleNowCardResponse> callback, final String accessToken) {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                requestFacade.addHeader("Authorization", "Bearer " + accessToken);
            }
        };
        RestAdapter.Builder builder = createRestAdapter();
        builder.setEndpoint(GOOGLE_CARD_URL).setRequestInterceptor(requestInterceptor);
        builder.build().create(GoogleNowHTTPRequestService.class).deleteCard(cardId, callback);
    }

    /**
     * The id is read from the card itself and passed next to the whole card, so the card must
     * already carry its id.
     */
    private static void updateCard(final Card card, final Callback<GoogleNowCardResponse> callback, final String accessToken) {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                requestFacade.addHeader("Authorization", "Bearer " + accessToken);
                requestFacade.addHeader("Content-Type", "application/json");
            }
        };
        RestAdapter.Builder builder = createRestAdapter();
        builder.setEndpoint(GOOGLE_CARD_URL).setRequestInterceptor(requestInterceptor);
        builder.build().create(GoogleNowHTTPRequestService.class).updateCard(card.getCardId(), card, callback);
    }

    /**
     * Runs synchronously: the token request at the end returns a Response directly rather than
     * through a Callback, so this method blocks until the server answers. Each path ends with a
     * call to callBack.
     */
    public static void getAccessToken(String clientId, Context context, final accessTokenResponseCallBack callBack) {
        String authCode;
        try {
            authCode = NowAuthService.getAuthCode(context, clientId);
            Logger.debug(TAG, "auth code received");
        } catch (IOException e) {
            callBack.onFailure(e);
            return;
        } catch (NowAuthService.UnauthorizedException e) {
            callBack.onFailure(e);
            return;
        } catch (NowAuthService.TooManyRequestsException e) {
            callBack.onFailure(e);
            return;
        } catch (NowAuthService.HaveTokenAlreadyException e) {
            Logger.e(TAG, "Failed to retrieve access token. Have token already", e);
            callBack.onSuccess(e.getAccessToken());
            return;
        } catch (NowAuthService.DisabledException e) {
            callBack.onFailure(e);
            return;
        }
        // The app's own webservice auth headers are read once here and copied into every request
        // made through this adapter.
        final Map<String, String> requestHeaders = Webservice.getAuthHeaders();
        RequestInterceptor headerInterceptor = new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade requestFacade) {
                requestFacade.addHeader("X-App-Key", requestHeaders.get("X-App-Key"));
                requestFacade.addHeader("X-App-Version", requestHeaders.get("X-App-Version"));
                requestFacade.addHeader("X-Date", requestHeaders.get("X-Date"));
                requestFacade.addHeader("X-Auth-Token", requestHeaders.get("X-Auth-Token"));
                // Declares a form-encoded body, unlike the JSON card requests.
                requestFacade.addHeader("Content-Type", "application/x-www-form-urlencoded");
            }
        };

        RestAdapter.Builder builder = createRestAdapter();
        builder.setEndpoint(TOKEN_REQUEST_URL).setRequestInterceptor(headerInterceptor);
        Response response = builder.build().create(GoogleNowHTTPRequestService.class).getAccessToken(authCode);
        GsonConverter converter = new GsonConverter(new Gson());
        if (response != null) {
            try {
                // The body is parsed with a plain Gson into AccessTokenResponse; any parse failure
                // lands in the catch below and is reported through onFailure.
                AccessTokenResponse tokenResponse = (AccessTokenResponse) converter.fromBody(response.getBody(), AccessTokenResponse.class);
                callBack.onSuccess(tokenResponse.access_token);
                return;
            } catch (Exception e) {
                Logger.error(TAG, "query access token in google now", e.getCause());
                callBack.onFailure(e);
                return;
            }
        }
        // Reached only when no Response came back, so callers get onFailure with a null exception.
        callBack.onFailure(null);
    }

    /**
     * Each call returns a new builder, so every request sets its own endpoint and interceptor.
     * Developer builds get FULL logging, which prints headers and bodies, including bearer tokens.
     */
    private static final RestAdapter.Builder createRestAdapter() {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        if (CommonApp.getInstance().getAppConfig().isDeveloperVersion()) {
            builder.setLogLevel(RestAdapter.LogLevel.FULL);
        }
        return builder;
    }
}
