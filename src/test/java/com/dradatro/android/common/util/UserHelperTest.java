/*
 * Exercises UserHelper's session refresh and logout against the backend rule's server. storedUser
 * seeds a server account with a name, an ability, a notification and a promotion, and stores the
 * credentials in the user settings. Each test then refreshes, waits on an answer or polls, and
 * checks what reached the app's singletons: user fields, the stored access token, AbilityUtil,
 * PromotionHelper and MessageWhiteBoard. The Facebook case seeds its own account, and the logout
 * case refreshes first so there is a session to end.
 */
package com.dradatro.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.standin.StandInServer;

import com.dradatro.android.common.util.promotion.PromotionHelper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.StandInBackend;
import com.dradatro.android.webservice.Webservice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's session against the stand-in server: refresh after a restart and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * The server account always has the password secret. The given password is what the app
     * stores, so any other value makes the stored login wrong.
     */
    private User storedUser(String password) {
        StandInServer.Account account = backend.server.addUser("anna@example.org", "secret");
        account.data.setFirstName("Anna");
        // The routes ability, the notification and the heart-rate feature are what the refresh
        // tests look for afterwards.
        account.abilities.put("routes", true);
        Notification notification = new Notification();
        notification.setNotificationTitle("Welcome back");
        notification.setNotificationText("New rides are waiting");
        account.notifications.add(notification);
        RedeemPromoCodeResponse promotion = new RedeemPromoCodeResponse();
        promotion.setFeatures(new AppFeatureSettings());
        promotion.getFeatures().setHeartRate(true);
        promotion.setWelcomeTitle("Spring offer");
        account.promotion = promotion;

        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        // The app's user carries the server's account id, so the refresh addresses this account.
        user.id.set((long) account.data.getId());
        user.email.set("anna@example.org");
        user.password.set(password);
        // Marks a login by email and password, as opposed to LOGIN_TYPE_FACEBOOK in the Facebook
        // test.
        user.loginType.set(User.LOGIN_TYPE_DRADATRO);
        return user;
    }

    @Test
    public void refreshAfterRestartLogsInAgainAndAppliesTheServersProfile() {
        User user = storedUser("secret");
        StandInBackend.Answer answer = new StandInBackend.Answer();

        // The answer receives the outcome; await blocks until it arrives and then returns it.
        new UserHelper().refreshUserSession(RuntimeEnvironment.getApplication(), answer);

        assertTrue(answer.await().success);
        assertEquals("Anna", user.firstName.get());
        // A non-empty stored token shows that the refresh logged in again.
        assertFalse(ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get().isEmpty());
        assertTrue(AbilityUtil.getInstance().hasAbility("routes"));
        assertTrue(PromotionHelper.getInstance(RuntimeEnvironment.getApplication()).isFeatureEnabled("heartRate"));
        boolean notified = false;
        // Passes if any message on the whiteboard carries the seeded notification's title.
        for (MessageWhiteBoard.Message message : MessageWhiteBoard.getInstance().getMessages()) {
            notified |= "Welcome back".equals(message.title);
        }
        assertTrue(notified);
    }

    @Test
    public void refreshWithoutAListenerStillAppliesTheAbilitiesOnLoginAndWithTheStoredToken() {
        storedUser("secret");

        // With a null listener the test can only poll until the ability appears.
        new UserHelper().refreshUserSession(RuntimeEnvironment.getApplication(), null);
        StandInBackend.await(() -> AbilityUtil.getInstance().hasAbility("routes"));

        // Clears the abilities and refreshes again with the token stored by the first refresh, to
        // check that this path also fetches them.
        AbilityUtil.getInstance().clearAbilities();
        new UserHelper().refreshUserSession(RuntimeEnvironment.getApplication(), null);
        StandInBackend.await(() -> AbilityUtil.getInstance().hasAbility("routes"));
    }

    @Test
    public void refreshWithAWrongPasswordTellsTheCaller402() {
        // The stored password differs from the server's secret, so the login is refused.
        storedUser("forgotten");
        StandInBackend.Answer answer = new StandInBackend.Answer();

        new UserHelper().refreshUserSession(RuntimeEnvironment.getApplication(), answer);

        // The caller is expected to receive status 402 for the refused login.
        assertEquals(402, answer.await().status);
    }

    @Test
    public void refreshOfAFacebookUserWithAStaleTokenLogsInAgainThroughFacebook() {
        // A null password leaves this account with only its Facebook token to log in with.
        StandInServer.Account account = backend.server.addUser("anna@example.org", null);
        account.facebookToken = "fb-token";
        account.data.setFirstName("Anna");
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        user.id.set((long) account.data.getId());
        user.fbAccessToken.set("fb-token");
        user.loginType.set(User.LOGIN_TYPE_FACEBOOK);
        // A stale service token makes the refresh log in again, which has to go through Facebook
        // with the stored token.
        ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.set("stale");
        StandInBackend.Answer answer = new StandInBackend.Answer();

        new UserHelper().refreshUserSession(RuntimeEnvironment.getApplication(), answer);

        assertTrue(answer.await().success);
        assertEquals("Anna", user.firstName.get());
    }

    @Test
    public void logoutForgetsTokenUserAndAbilities() {
        User user = storedUser("secret");
        StandInBackend.Answer answer = new StandInBackend.Answer();
        // Refreshing first creates a session, a token and abilities for logout to remove.
        new UserHelper().refreshUserSession(RuntimeEnvironment.getApplication(), answer);
        answer.await();

        assertTrue(new UserHelper().logout(RuntimeEnvironment.getApplication()));

        assertFalse(user.isUserLoggedIn());
        // After logout the stored token is an empty string, while Webservice holds no token at
        // all.
        assertEquals("", ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().webserviceAccessToken.get());
        assertEquals(null, Webservice.getAccessToken());
        assertFalse(AbilityUtil.getInstance().hasAbility("routes"));
    }
}
