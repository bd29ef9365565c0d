/*
 * Runs Webservice's login and user calls against the local test server along three error paths.
 * These are no active network, a refused access token renewed with the stored login, and a Google
 * login for an existing account answered with a parsed 403. Each test waits, turning the main
 * looper through StandInBackend.await, until its listener has been called.
 */
package com.dradatro.android.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.util.net.LoginV2NetworkListener;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client against the stand-in server: the error paths the login and session jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

    /**
     * Starts a fresh server and clears the client's session around each test.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void withoutNetworkTheListenerGetsMinus500() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login must fail with status -500, even though the account
        // exists on the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        backend.server.addUser("anna@example.org", "secret");

        StandInBackend.Answer answer = new StandInBackend.Answer();
        Webservice.login(WebserviceDataWrapper.createLoginUserHelper("anna@example.org", "secret"), null, answer);

        assertEquals(-500, answer.await().status);
        assertFalse(answer.success);
    }

    @Test
    public void aRefusedTokenIsRenewedWithTheStoredLogin() {
        backend.server.addUser("anna@example.org", "secret").data.setFirstName("Anna");
        // The server never issued the token "expired", so getMe can only succeed if the client
        // logs in again with this stored helper and retries the call.
        Webservice.setLoginHelper(WebserviceDataWrapper.createLoginUserHelper("anna@example.org", "secret"));
        Webservice.setAccessToken("expired");

        StandInBackend.Answer me = new StandInBackend.Answer();
        Webservice.getMe(WebserviceDataWrapper.createMeHelper(null), me);

        assertTrue(me.await().success);
        // The first name set on the server account shows the answer came from the retried call.
        assertEquals("Anna", ((MeResponse) me.data).getUserInfo().getUserData().getFirstName());
    }

    @Test
    public void aConflictingAccountComesBackAsParsed403() {
        backend.server.addUser("anna@example.org", "secret");
        final LoginV2Response[] shown = new LoginV2Response[1];
        final int[] status = new int[1];
        // Only showError records anything, and the wait below ends once it has stored a response.
        LoginV2NetworkListener listener = new LoginV2NetworkListener(Webservice.LoginV2Provider.Google) {
            @Override
            public void handleLoginResponse(LoginV2Response response, boolean loggedIn) {
            }

            @Override
            public void showError(int header, int message, int statusCode, LoginV2Response response) {
                status[0] = statusCode;
                shown[0] = response;
            }
        };

        Webservice.loginV2(Webservice.LoginV2Provider.Google,
                WebserviceDataWrapper.createLoginV2Helper(RuntimeEnvironment.getApplication(), "anna@example.org", "google-token"), listener);
        StandInBackend.await(() -> shown[0] != null);

        assertEquals(403, status[0]);
        // The 403 body must be parsed into a conflicting user whose connected providers are
        // exactly the one listed.
        assertArrayEquals(new String[]{"dradatro"}, shown[0].getConflictingUser().getConnectedProviders());
    }
}
