/*
 * Shows a RegistrationFragment and acts only when OK is pressed and the fragment validates. With
 * "updateOnly" it copies the form into the shared user settings and finishes at once. Otherwise it
 * builds a RegisterUserRequest from the form and the device locale, and leaves the server call to
 * RegistrationHelper. The activity finishes with RESULT_OK only on success; a registration error
 * leaves it open with OK enabled again.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.RegistrationFragment;
import com.dradatro.android.common.ui.util.RegistrationHelper;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.Calendar;
import java.util.Locale;

/**
 * Hosts the registration form. A new account is registered on the server (RegistrationHelper,
 * which also logs the user in); with "updateOnly" the form completes the profile of a user who is
 * logged in already; with "facebookRequest" it completes a registration that Facebook started.
 * OK (RESULT_OK) ends the login.
 */
public class RegistrationActivity extends DradatroBaseFragmentActivity {

    /**
     * Countries that measure distances in miles.
     */
    private static final String[] IMPERIAL_COUNTRIES = {"US", "GB", "LR", "MM"};

    /**
     * Set in onCreate before the OK button can be pressed, so the click handler can use it.
     */
    private RegistrationFragment fragment;
    private Button okButton;

    /**
     * Matches case-insensitively: "us" gives false, and a null or empty code matches no entry and
     * counts as metric.
     */
    public static boolean isMetricCountry(String countryCode) {
        for (String country : IMPERIAL_COUNTRIES) {
            if (country.equalsIgnoreCase(countryCode)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // After a recreation the manager restores the fragment, so a new one is added only when
        // none is found; otherwise two forms would stack.
        fragment = (RegistrationFragment) getSupportFragmentManager().findFragmentById(R.id.activity_registration_container);
        if (fragment == null) {
            fragment = RegistrationFragment.newInstance();
            if (getIntent().getExtras() != null) {
                // The intent's extras, such as "updateOnly" and "facebookRequest", reach the
                // fragment as its arguments.
                fragment.getArguments().putAll(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.activity_registration_container, fragment).commit();
        }
        okButton = (Button) findViewById(R.id.activity_registration_ok);
        okButton.setText(R.string.registration_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid form does nothing here; the fragment deals with what failed.
                if (fragment.validate()) {
                    if (getIntent().getBooleanExtra("updateOnly", false)) {
                        updateUser();
                    } else {
                        register();
                    }
                }
            }
        });
    }

    private void updateUser() {
        // Writes only to the shared settings view model; no server call happens here.
        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
        user.firstName.set(fragment.getFirstName());
        user.lastName.set(fragment.getLastName());
        user.email.set(fragment.getEmail());
        user.gender.set(fragment.getGender());
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(fragment.getBirthdayMillis());
        user.birthday.set(birthday);
        setResult(RESULT_OK);
        finish();
    }

    private void register() {
        RegisterUserRequest request = fragment.getRegisterUserRequest();
        // A request from the fragment, such as one Facebook began, keeps its own password and user
        // data; otherwise a new request takes the typed password.
        if (request == null) {
            request = new RegisterUserRequest();
            request.setPassword(fragment.getPassword());
        }
        request.setEmail(fragment.getEmail());
        // Existing user data is updated in place, so fields that the form does not set survive.
        UserData userData = request.getUserData() != null ? request.getUserData() : new UserData();
        String countryCode = Locale.getDefault().getCountry();
        userData.setFirstName(fragment.getFirstName());
        userData.setLastName(fragment.getLastName());
        userData.setGender(fragment.getGender());
        userData.setBirthday(fragment.getBirthdayMillis());
        userData.setLocale(Locale.getDefault().toString());
        userData.setCountryCode(countryCode);
        // 0 is metric and 1 imperial; for example, the device locale en_US gives country "US" and
        // unit 1.
        userData.setUnit((byte) (isMetricCountry(countryCode) ? 0 : 1));
        userData.setAgbAccepted(true);
        request.setUserData(userData);

        RegistrationHelper helper = new RegistrationHelper(this);
        helper.setRegisterUserRequest(request);
        // The avatar is uploaded only when the form has a non-empty file path.
        if (!TextUtils.isEmpty(fragment.getAvatarFilePath())) {
            helper.setAvatarPath(fragment.getAvatarFilePath());
        }
        helper.setListener(new RegistrationHelper.RegistrationListener() {
            @Override
            public void onRegistrationComplete() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onRegistrationError(int errorCode) {
                // Enables OK again so the user can retry; the error code is not used here.
                okButton.setEnabled(true);
            }
        });
        // Disabled before the request starts, so a second tap cannot send a second registration
        // while the first is under way.
        okButton.setEnabled(false);
        helper.register();
    }
}
