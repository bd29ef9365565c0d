package com.dradatro.android.webservice.callbacks;

/**
 * Receives the outcome of a request: the result object on success, or the exception and a message
 * on failure. The int is the caller's status or request code.
 */
public interface NetworkListener {

    void onSuccess(int status, Object result);

    void onError(int status, Exception exception, String message);
}
