package com.dradatro.android.common.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Stand-in for the carrier-ID (docomo) sign-in, an OAuth web flow of the carrier that can't be had
 * here. It answers at once as a failed sign-in: result 2 with an error code and message. A real
 * sign-in answers 1 with the profile ("docomoProfile") and the tokens ("accessToken",
 * "refreshToken"), or 3 when cancelled.
 */
public class DocomoAuthActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    /**
     * The carrier account of a signed-in user.
     */
    public static class DocomoUserProfile implements Serializable {
        private final String userId;
        private final String email;

        public DocomoUserProfile(String userId, String email) {
            this.userId = userId;
            this.email = email;
        }

        public String getUserId() {
            return userId;
        }

        public String getEmail() {
            return email;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("errorCode", -500);
        result.putExtra("errorMessage", "carrier sign-in not available");
        setResult(RESULT_ERROR, result);
        finish();
    }
}
