/*
 * Drives the login flow from app launch. StartApp.launch opens the screen the manifest starts, the
 * StandInBackend rule provides a server whose users, providers and reset mails the tests set and
 * read, and the shared ViewModel user settings show whether a login was stored. Tests click the
 * login pages' views and wait for asynchronous replies with StandInBackend.await. They then check
 * toasts, dialogs, the visibility of progressContainer and which activities were started. logIn is
 * the shared email path: open the page through the register selection, fill both fields and press
 * the button.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import at.dradatro.server.standin.StandInServer;

import com.dradatro.android.StartApp;
import com.dradatro.android.activities.LoginActivity;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.R;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen as the manifest starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginActivityTest {

    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * The same User object the app fills in on login, read after each flow to see what was stored.
     */
    private final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

    @Test
    public void newUserSeesSelectionPageAndTriesTheApp() throws Exception {
        BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();

        assertTrue(login instanceof LoginActivity);
        // A new user lands on the selection page, where the try-app choice is visible.
        assertEquals(login.pagerAdapter.getSelectionPosition(), login.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, login.findViewById(R.id.fragment_login_selection_try_app).getVisibility());

        // Trying the app must open the drawer and finish the login screen, without storing a user
        // or starting anything else.
        Activity next = StartApp.tryApp(login);

        assertTrue(next instanceof NavigatorActivity);
        assertTrue(login.isFinishing());
        assertFalse(user.isUserLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emailLoginStoresTheUserAndOpensTheDrawer() throws Exception {
        // The server knows this user with this password and first name, so the stored settings can
        // be compared with the server's data.
        backend.server.addUser("anna@example.org", "secret").data.setFirstName("Anna");
        final BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();

        logIn(login, "anna@example.org", "secret");
        // The reply arrives asynchronously; the login screen finishing is the sign that it was
        // handled.
        StandInBackend.await(() -> login.isFinishing());

        assertTrue(user.isUserLoggedIn());
        assertEquals("anna@example.org", user.email.get());
        assertEquals("Anna", user.firstName.get());
        // The drawer, with the registration additions over it (height and weight are not known yet)
        assertTrue(StartApp.openStartedActivity(login) instanceof RegistrationAdditionsActivity);
        assertTrue(StartApp.openStartedActivity(login) instanceof NavigatorActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        backend.server.addUser("anna@example.org", "secret");
        final BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();

        logIn(login, "anna@example.org", "wrong");
        // A rejected login gives no result other than a toast, so the wait is on the toast.
        StandInBackend.await(() -> ShadowToast.getLatestToast() != null);

        // The toast shows string aj, and the progress overlay is hidden again so the user can
        // retry.
        assertEquals(login.getString(R.string.aj), ShadowToast.getTextOfLatestToast());
        assertFalse(user.isUserLoggedIn());
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.progressContainer.getVisibility());
    }

    @Test
    public void emptyEmailIsRefusedByThePage() throws Exception {
        BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();

        // No await is needed: the empty field is refused on the page itself.
        logIn(login, "", "secret");

        assertNotNull(((EditText) login.findViewById(R.id.fragment_login_email)).getError());
        assertEquals(View.GONE, login.progressContainer.getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordResetSendsTheMailAndTellsTheUser() throws Exception {
        backend.server.addUser("anna@example.org", "secret");
        BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();
        login.findViewById(R.id.fragment_login_selection_register).performClick();
        // The register selection opens the login page, and the forgot-password link then shows the
        // reset form.
        login.findViewById(R.id.fragment_login_forgot_password).performClick();
        ((EditText) login.findViewById(R.id.fragment_login_email)).setText("anna@example.org");

        login.findViewById(R.id.fragment_login_send_reset).performClick();
        StandInBackend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(login.getString(R.string.aa), ShadowToast.getTextOfLatestToast());
        // The server recorded exactly one reset mail.
        assertEquals(1, backend.server.getResetMails().size());
        // After the reset succeeds, the password field is visible again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.fragment_login_password).getVisibility());
    }

    @Test
    public void signInStandInsFailAndTheScreenStaysUsable() throws Exception {
        BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();

        // Facebook sign-in does not succeed here; once the looper runs, the overlay must be gone.
        login.findViewById(R.id.fragment_login_selection_facebook).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, login.progressContainer.getVisibility());

        // Without Play services the Google button is hidden; its sign-in fails the same way
        assertEquals(View.GONE, login.findViewById(R.id.fragment_login_selection_google).getVisibility());
        // Called directly because the Google button is hidden.
        login.onGoogleLogin();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, login.progressContainer.getVisibility());

        login.findViewById(R.id.fragment_login_selection_email).performClick();
        // The email selection starts DocomoAuthActivity for a result. The test runs it with the
        // same intent and hands its result code and data back to login, as the system would.
        Intent carrier = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity auth = Robolectric.buildActivity(DocomoAuthActivity.class, carrier).setup().get();
        shadowOf(login).receiveResult(carrier, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The failure shows a dialog titled with string k, and the screen stays open with no user
        // stored.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(login.getString(R.string.k), shadowOf(dialog).getTitle());
        assertEquals(View.GONE, login.progressContainer.getVisibility());
        assertFalse(login.isFinishing());
        assertFalse(user.isUserLoggedIn());
    }

    @Test
    public void docomoLoginOfAnAccountWithDocomoOpensTheDrawerOnce() throws Exception {
        // An account with no password whose provider list includes "docomo".
        final StandInServer.Account account = backend.server.addUser("anna@example.org", null);
        account.providers.add("docomo");
        BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();
        login.findViewById(R.id.fragment_login_selection_email).performClick();
        Intent carrier = shadowOf(login).getNextStartedActivityForResult().intent;

        // Result code 1 with a profile and both tokens stands for a completed sign-in, so
        // DocomoAuthActivity is not run.
        shadowOf(login).receiveResult(carrier, 1, new Intent()
                .putExtra("docomoProfile", new DocomoAuthActivity.DocomoUserProfile("anna@example.org", "anna@example.org"))
                .putExtra("accessToken", "access").putExtra("refreshToken", "refresh"));
        // Waits until the settings hold the account's uidt, meaning the server's reply was stored.
        StandInBackend.await(() -> account.data.getUidt().equals(user.uidt.get()));
        ShadowLooper.idleMainLooper();

        int drawers = 0;
        // Drains every started activity and counts those for NavigatorActivity; exactly one proves
        // the drawer is not opened twice.
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            drawers += NavigatorActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertTrue(login.isFinishing());
        assertEquals(1, drawers);
    }

    @Test
    public void loggedInUserGoesStraightOnToTheDrawer() throws Exception {
        // An id plus known height and weight mean a logged-in user with nothing left to register.
        // Unlike the email-login test, registration additions are skipped and only the drawer
        // starts.
        user.id.set(7L);
        user.isDefaultHeight.set(false);
        user.isDefaultWeight.set(false);

        Activity login = StartApp.launch();

        assertTrue(login.isFinishing());
        assertTrue(StartApp.openStartedActivity(login) instanceof NavigatorActivity);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accountConflictOffersTheProviderTheAccountUses() throws Exception {
        BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();

        // When "email" is among the providers, the positive button is labelled with string ao and
        // opens the login page with the email filled in.
        login.showAccountConflictDialog("Conflict", "in use", "anna@example.org", new String[]{"email", "facebook"});
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(login.getString(R.string.ao), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.pagerAdapter.getLoginPosition(), login.viewPager.getCurrentItem());
        assertEquals("anna@example.org", ((EditText) login.findViewById(R.id.fragment_login_email)).getText().toString());

        // With only "facebook", the positive button is labelled with string bw instead.
        login.showAccountConflictDialog("Conflict", "in use", "anna@example.org", new String[]{"facebook"});
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(login.getString(R.string.bw), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * The register selection opens the page holding the email and password fields and the login
     * button.
     */
    private static void logIn(BaseLoginActivity login, String email, String password) {
        login.findViewById(R.id.fragment_login_selection_register).performClick();
        ((EditText) login.findViewById(R.id.fragment_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.fragment_login_password)).setText(password);
        login.findViewById(R.id.fragment_login_button).performClick();
    }
}
