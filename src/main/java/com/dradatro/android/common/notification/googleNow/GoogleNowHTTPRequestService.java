/*
 * Declares Retrofit calls whose paths are resolved against the endpoint of the RestAdapter that
 * builds this interface. Methods that take a Callback run asynchronously and deliver a
 * GoogleNowCardResponse, while those returning Response block, so they must stay off the main
 * thread.
 */
package com.dradatro.android.common.notification.googleNow;

import com.google.api.services.now.model.Card;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * The Google Now cards REST calls, and the app's token endpoint that trades an auth code for an
 * access token.
 */
public interface GoogleNowHTTPRequestService {

    @POST("/now/v1/cards")
    void sendCard(@Body Card card, Callback<GoogleNowCardSender.GoogleNowCardResponse> callback);

    @GET("/now/v1/cards")
    Response getCards();

    @DELETE("/now/v1/cards/{cardId}")
    void deleteCard(@Path("cardId") String cardId, Callback<GoogleNowCardSender.GoogleNowCardResponse> callback);

    @PUT("/now/v1/cards/{cardId}")
    void updateCard(@Path("cardId") String cardId, @Body Card card, Callback<GoogleNowCardSender.GoogleNowCardResponse> callback);

    /**
     * Sends the auth code as the form field "code" of a URL-encoded body.
     */
    @FormUrlEncoded
    @POST("/googlenow/token")
    Response getAccessToken(@Field("code") String authCode);
}
