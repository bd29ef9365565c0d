package com.dradatro.android.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.util.net.WebserviceDataWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void loginThenMeGivesTheStoredProfile() {
        backend.server.addUser("anna@example.org", "secret").data.setFirstName("Anna");

        StandInBackend.Answer login = new StandInBackend.Answer();
        Webservice.login(WebserviceDataWrapper.createLoginUserHelper("anna@example.org", "secret"), null, login);
        login.await();
        assertEquals(200, login.status);
        Webservice.setAccessToken(((LoginUserResponse) login.data).getAccessToken());

        StandInBackend.Answer me = new StandInBackend.Answer();
        Webservice.getMe(WebserviceDataWrapper.createMeHelper(null), me);
        me.await();
        assertTrue(me.success);
        assertEquals("Anna", ((MeResponse) me.data).getUserInfo().getUserData().getFirstName());
    }
}
