/*
 * Tests how GoogleApp reports sign-in outcomes to a GoogleLoginListener that appends each
 * callback's name to one string. Each test signs in, sometimes runs the main looper, feeds an
 * activity result and compares the recorded call sequence. The retry tests clear the string first,
 * so only callbacks after the result count.
 */
package com.dradatro.android.common.gplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.google.android.gms.auth.GoogleAuthException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAppTest {

    public static class Host extends DradatroBaseFragmentActivity {
    }

    /**
     * The listener appends to it, so both the kind and the order of callbacks are checked; a
     * duplicate callback shows up as a repeated entry.
     */
    private final StringBuilder calls = new StringBuilder();
    private Exception error;
    private GoogleApp googleApp;

    @Before
    public void setUp() {
        googleApp = new GoogleApp(Robolectric.buildActivity(Host.class).setup().get());
    }

    /**
     * Declared below setUp but still built with the test instance, before setUp runs.
     */
    private final GoogleApp.GoogleLoginListener listener = new GoogleApp.GoogleLoginListener() {
        @Override
        public void onDisconnected() {
            calls.append("disconnected;");
        }

        @Override
        public void onLoginError(Exception exception) {
            calls.append("error;");
            error = exception;
        }

        @Override
        public void onLoginSucceeded(String accountName, String userId, String token) {
            calls.append("succeeded;");
        }

        @Override
        public void onPermissionDenied() {
            calls.append("denied;");
        }
    };

    @Test
    public void failedConnectionIsReportedAsDisconnected() {
        googleApp.signIn(listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("disconnected;", calls.toString());
    }

    @Test
    public void cancelledResolutionIsReportedAsPermissionDenied() {
        googleApp.signIn(listener);
        // Request code 9998 with RESULT_CANCELED must report onPermissionDenied even without
        // idling the looper.
        googleApp.onActivityResult(9998, Activity.RESULT_CANCELED);

        assertEquals("denied;", calls.toString());
    }

    @Test
    public void tokenRetryAfterRecoveryReportsTheAuthError() throws Exception {
        googleApp.signIn(listener);
        shadowOf(Looper.getMainLooper()).idle();
        calls.setLength(0);

        // Request code 9999 with RESULT_OK answers off the test thread; the loop waits up to 250
        // rounds of 20 ms, about five seconds, for the first callback.
        googleApp.onActivityResult(9999, Activity.RESULT_OK);
        for (int i = 0; i < 250 && calls.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("error;", calls.toString());
        // The error passed on must be the GoogleAuthException itself, not a wrapper.
        assertTrue(error instanceof GoogleAuthException);
    }

    @Test
    public void cancelledRecoveryIsReportedAsPermissionDenied() throws Exception {
        googleApp.signIn(listener);
        shadowOf(Looper.getMainLooper()).idle();
        calls.setLength(0);

        // With RESULT_CANCELED the same request code must end in onPermissionDenied, again reached
        // only through the polling loop below.
        googleApp.onActivityResult(9999, Activity.RESULT_CANCELED);
        for (int i = 0; i < 250 && calls.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("denied;", calls.toString());
    }
}
