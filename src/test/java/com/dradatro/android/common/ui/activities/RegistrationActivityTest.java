/*
 * Drives registration through real activities under Robolectric, with the backend rule answering
 * the app's network calls. The first test follows the whole path: the login screen starts
 * registration for a result, the filled-in form is sent, and the result is handed back to the
 * login screen, which then opens the additions and the main activity. The other tests check the
 * avatar in update-only mode, the form's local validation and a refusal by the server. Login state
 * is set up and checked through the user settings object held by the ViewModel singleton.
 */
package com.dradatro.android.common.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dradatro.android.StartApp;
import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.fragments.BasicRegistrationAdditionsFragment;
import com.dradatro.android.common.ui.fragments.RegistrationFragment;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.webservice.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Registration from the login screen's "create an account", then the registration additions.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /**
     * Rule whose server, backend.server, the tests seed with accounts and read back; registration
     * and the taken-email test depend on it.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();

    /**
     * Fetched once per test instance; the assertions on login, email, height, weight and country
     * all read this object.
     */
    private final User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();

    @Test
    public void registrationLogsInAndTheAdditionsTakeItsBirthdayAndStoreHeightWeightAndCountry() throws Exception {
        final BaseLoginActivity login = (BaseLoginActivity) StartApp.launch();
        login.findViewById(R.id.fragment_login_selection_other).performClick();
        // The click starts registration for a result. Its intent is used to build the activity and
        // later to hand the result back to the login screen.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        // An age of 30 gives a birthday exactly thirty years before today.
        fillIn(registration, "Anna", "Berg", "anna@example.org", "secret", true, 30);

        registration.findViewById(R.id.activity_registration_ok).performClick();
        // Sending does not finish at once, so the test waits until the activity is finishing
        // before it checks the result.
        StandInBackend.await(() -> registration.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertTrue(user.isUserLoggedIn());
        // The server account is looked up by the id the app stored, which shows that the form's
        // last name reached the server.
        assertEquals("Berg", backend.server.getAccount(user.id.get().intValue()).data.getLastName());
        assertEquals("anna@example.org", user.email.get());

        // Delivering RESULT_OK is what makes the login screen go on to the additions and the main
        // activity.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        // Started activities come out with the additions first and the main activity after them.
        RegistrationAdditionsActivity additions = (RegistrationAdditionsActivity) StartApp.openStartedActivity(login);
        assertTrue(StartApp.openStartedActivity(login) instanceof NavigatorActivity);
        // The first additions page is registered under the tag registrationAddition0.
        BasicRegistrationAdditionsFragment fragment = (BasicRegistrationAdditionsFragment) additions.getSupportFragmentManager().findFragmentByTag("registrationAddition0");
        // The height and weight callbacks are called directly, without their dialogs, with the
        // values the later assertions expect back unchanged.
        fragment.onHeightChanged(1.72F);
        fragment.onWeightConfirmed(61.5F);
        assertEquals(View.GONE, additions.findViewById(R.id.ah).getVisibility());
        Spinner country = (Spinner) additions.findViewById(R.id.ai);
        // The selection uses the position of "AT" in the array resource, so the country assertion
        // does not depend on the array's order.
        country.setSelection(Arrays.asList(additions.getResources().getStringArray(R.array.b)).indexOf("AT"));

        additions.findViewById(R.id.activity_registration_ok).performClick();

        assertTrue(additions.isFinishing());
        assertEquals(1.72F, user.height.get(), 0.001F);
        assertEquals(61.5F, user.weight.get(), 0.001F);
        assertEquals("AT", user.countryCode.get());
        // Giving a height explicitly clears the default-height flag.
        assertFalse(ViewModel.getInstance().getSettingsViewModel().getUserSettings().isDefaultHeight.get());
    }

    @Test
    public void profileUpdateOfAUserWithAnUnknownGenderShowsTheDefaultAvatar() {
        // A stored id, email, name and gender set up the user before the activity is opened with
        // updateOnly set.
        user.id.set(7L);
        user.email.set("anna@example.org");
        user.firstName.set("Anna");
        user.gender.set("M");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("updateOnly", true);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();

        // Runs main-looper work that falls due within the next second, so the avatar is set before
        // it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ImageView avatar = (ImageView) registration.findViewById(R.id.registration_avatar);
        // getCreatedFromResId tells which drawable resource the image view ended up with.
        assertEquals(R.drawable.avatar_default_female, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void formRefusesBadInput() throws Exception {
        // Each refused case changes one field of this accepted baseline: a one-letter first name,
        // an email with no dot after the @, a five-character password, no gender picked, and an
        // age of 12.
        assertTrue(validate("Anna", "Berg", "anna@example.org", "secret", true, 30));
        assertFalse(validate("A", "Berg", "anna@example.org", "secret", true, 30));
        assertFalse(validate("Anna", "Berg", "anna@example", "secret", true, 30));
        assertFalse(validate("Anna", "Berg", "anna@example.org", "12345", true, 30));
        assertFalse(validate("Anna", "Berg", "anna@example.org", "secret", false, 30));
        // Only the missing-gender case is checked for its toast. The check runs right after that
        // case, before the age case can show a later toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_gender), ShadowToast.getTextOfLatestToast());
        assertFalse(validate("Anna", "Berg", "anna@example.org", "secret", true, 12));
    }

    @Test
    public void takenEmailIsRefusedByTheServer() throws Exception {
        // The email is already taken, with a different password, before the form is sent.
        backend.server.addUser("anna@example.org", "other");
        final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        fillIn(registration, "Anna", "Berg", "anna@example.org", "secret", true, 30);

        registration.findViewById(R.id.activity_registration_ok).performClick();
        // Waits until the OK button is enabled again, which the test takes as the end of the
        // refused request.
        StandInBackend.await(() -> registration.findViewById(R.id.activity_registration_ok).isEnabled());

        // A refusal leaves the form open and nobody logged in.
        assertFalse(registration.isFinishing());
        assertFalse(user.isUserLoggedIn());
    }

    /**
     * Builds a fresh activity on each call, so no input carries over from the previous case.
     */
    private boolean validate(String firstName, String lastName, String email, String password, boolean gender, int age) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        return fillIn(registration, firstName, lastName, email, password, gender, age).validate();
    }

    /**
     * Fills the form through its views, then sets the birthday through the fragment's date
     * callback. Returns the fragment so that validate can be called on it.
     */
    private static RegistrationFragment fillIn(RegistrationActivity registration, String firstName, String lastName, String email, String password,
                               boolean gender, int age) {
        ((EditText) registration.findViewById(R.id.registration_first_name)).setText(firstName);
        ((EditText) registration.findViewById(R.id.registration_last_name)).setText(lastName);
        ((EditText) registration.findViewById(R.id.registration_email)).setText(email);
        ((EditText) registration.findViewById(R.id.registration_password)).setText(password);
        // Passing false leaves the gender unpicked, which the validation test relies on.
        if (gender) {
            registration.findViewById(R.id.registration_female_container).performClick();
        }
        Calendar birthday = Calendar.getInstance();
        // Age counts whole years back from today; 12 gives a birthday twelve years ago today.
        birthday.add(Calendar.YEAR, -age);
        RegistrationFragment fragment = (RegistrationFragment) registration.getSupportFragmentManager().findFragmentById(R.id.activity_registration_container);
        assertNotNull(fragment);
        // Calendar months are zero-based and are passed unchanged, as a date picker reports them.
        // The picker argument is null because the callback is called directly.
        fragment.onDateSet(null, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        return fragment;
    }
}
