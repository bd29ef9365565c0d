package com.dradatro.android.webservice;

/**
 * Builds the body of one web request and reads its response: createRequest gives the object that
 * is sent as JSON (null: no body), unmarshall turns the response body into the result handed to
 * the listener.
 */
public interface WebserviceHelper<T, U> {

    T createRequest(Object... args);

    U unmarshall(String json);
}
