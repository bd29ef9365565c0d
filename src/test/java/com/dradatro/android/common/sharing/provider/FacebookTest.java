/*
 * Checks that asking Facebook for "publish_actions" without a valid session fails straight away
 * through onLoginFailed, not as a cancel, with a fixed message. The listener appends to outcome,
 * so the final check also proves that onLoginSucceeded never ran. It also shows that onLoginFailed
 * ran once, before requestExtendedPermission returned.
 */
package com.dradatro.android.common.sharing.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Starts empty; each callback appends, with an "error: " or "cancel: " prefix from the
     * cancelled flag.
     */
    private String outcome = "";

    @Test
    public void publishPermissionRequestWithoutSessionFailsThroughTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FacebookAppInterface facebook = Facebook.getAppInterface(activity);

        // The precondition for the failure path: a fresh activity has no valid session.
        assertFalse(facebook.hasValidSession(activity));
        facebook.requestExtendedPermission(activity, "publish_actions", new FacebookLoginListener() {
            @Override
            public void onLoginSucceeded(String accessToken, long expirationTime) {
                outcome += "success";
            }

            @Override
            public void onLoginFailed(boolean cancelled, Exception e) {
                outcome += (cancelled ? "cancel: " : "error: ") + e.getMessage();
            }
        });

        assertEquals("error: Posting to Facebook was not allowed.", outcome);
    }
}
