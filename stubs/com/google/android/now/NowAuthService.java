package com.google.android.now;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the Google Now authentication service of the Google Now SDK, which no registry
 * serves. Google Now is not on this host: every request for an auth code is refused.
 */
public final class NowAuthService {

    private NowAuthService() {
    }

    public static String getAuthCode(Context context, String clientId)
            throws IOException, UnauthorizedException, TooManyRequestsException, HaveTokenAlreadyException, DisabledException {
        throw new DisabledException("Google Now is not available");
    }

    public static class UnauthorizedException extends Exception {
        public UnauthorizedException(String message) {
            super(message);
        }
    }

    public static class TooManyRequestsException extends Exception {
        public TooManyRequestsException(String message) {
            super(message);
        }
    }

    public static class DisabledException extends Exception {
        public DisabledException(String message) {
            super(message);
        }
    }

    /**
     * The app already holds an access token, which comes with the exception.
     */
    public static class HaveTokenAlreadyException extends Exception {
        private final String accessToken;

        public HaveTokenAlreadyException(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
