/*
 * Checks that StatusCallBackMapper turns a session closed with a cancel exception into one
 * cancelled onLoginFailed, and that the plain CLOSED state after it adds no second report.
 */
package com.dradatro.android.common.facebook;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.interfaces.FacebookAppReverseAccessInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusCallBackMapperTest {
    private String outcome;

    @Test
    public void cancelledLoginIsReportedOnceAsCancel() {
        FacebookLoginListener listener = new FacebookLoginListener() {
            public void onLoginSucceeded(String accessToken, long expirationTime) {
                outcome = "success";
            }

            public void onLoginFailed(boolean cancelled, Exception e) {
                // Reports are appended, so a second call would show as "cancelcancel" or
                // "cancelerror" and fail the equality check.
                outcome = (outcome == null ? "" : outcome) + (cancelled ? "cancel" : "error");
            }
        };
        StatusCallBackMapper mapper = new StatusCallBackMapper(listener, (FacebookAppReverseAccessInterface) null);
        // The session and the reverse-access argument are null, so the mapper must handle these
        // states without them.
        mapper.call(null, SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException());
        mapper.call(null, SessionState.CLOSED, null);
        assertEquals("cancel", outcome);
    }
}
