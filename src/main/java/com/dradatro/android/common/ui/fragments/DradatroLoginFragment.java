/*
 * Runs the e-mail page of the login screen in two modes. Login mode shows e-mail, password, a
 * login button and a forgot-password button; reset mode keeps only the e-mail field and a
 * send-reset button. Input is checked here and then passed to the host activity through Callbacks.
 * The host talks back through setEmail, onPasswordResetSent, onPageShown, onPageHidden and
 * handleBackPressed. The mode and a preset e-mail are kept in fields, so calls made before the
 * view exists take effect when onCreateView builds it.
 */
package com.dradatro.android.common.ui.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.dradatro.android.common.R;
import com.dradatro.android.common.fragments.base.DradatroFragment;
import com.dradatro.android.common.util.CommonConstants;

import java.util.ArrayList;

/**
 * The login screen's e-mail page: e-mail and password with a login button, and a password reset
 * for the e-mail entered (the "forgot password" button switches the page to it, back leaves it).
 */
public class DradatroLoginFragment extends DradatroFragment {

    public interface Callbacks {
        void loginWithEmail(String email, String password);

        void requestPasswordReset(String email);

        void showProgress();

        void hideProgress();
    }

    /**
     * Set in onAttach and cleared in onDetach; the null checks in the click handlers ignore clicks
     * that arrive while the fragment is detached.
     */
    private Callbacks callbacks;
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private View loginButton;
    private View forgotPasswordButton;
    private View sendResetButton;
    /**
     * Holds the last e-mail given to setEmail, so onCreateView can fill a newly built field with
     * it.
     */
    private String pendingEmail;
    /**
     * Kept across view recreation within the same instance; onCreateView applies it again.
     */
    private boolean resetMode;

    public static DradatroLoginFragment newInstance() {
        return new DradatroLoginFragment();
    }

    /**
     * The e-mail addresses of the device's accounts, offered while typing an e-mail.
     */
    public static ArrayAdapter<String> createEmailAdapter(Context context) {
        ArrayList<String> emails = new ArrayList<String>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            // Keeps only account names that match the e-mail pattern and drops duplicates, so two
            // accounts with the same name under different types give one entry.
            if (CommonConstants.Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, emails);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement Callbacks fails here with a ClassCastException.
        callbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_dradatro, container, false);
        emailField = (AutoCompleteTextView) view.findViewById(R.id.fragment_login_email);
        passwordField = (EditText) view.findViewById(R.id.fragment_login_password);
        loginButton = view.findViewById(R.id.fragment_login_button);
        forgotPasswordButton = view.findViewById(R.id.fragment_login_forgot_password);
        sendResetButton = view.findViewById(R.id.fragment_login_send_reset);
        emailField.setAdapter(createEmailAdapter(getActivity()));
        if (pendingEmail != null) {
            emailField.setText(pendingEmail);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEmail runs before the password check and is not short-circuited, so a bad
                // e-mail and an empty password are both marked at once.
                boolean valid = checkEmail();
                if (passwordField.getText().length() == 0) {
                    passwordField.setError(getString(R.string.error_password));
                    valid = false;
                }
                if (valid && callbacks != null) {
                    // The e-mail is trimmed; the password is passed as typed.
                    callbacks.loginWithEmail(emailField.getText().toString().trim(), passwordField.getText().toString());
                }
            }
        });
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResetMode(true);
            }
        });
        sendResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEmail() && callbacks != null) {
                    callbacks.requestPasswordReset(emailField.getText().toString().trim());
                }
            }
        });
        // Applies the stored mode to the new views, for example when setResetMode(true) ran while
        // no view existed.
        setResetMode(resetMode);
        return view;
    }

    private boolean checkEmail() {
        if (!CommonConstants.Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
            emailField.setError(getString(R.string.error_email));
            return false;
        }
        return true;
    }

    private void setResetMode(boolean resetMode) {
        this.resetMode = resetMode;
        // emailField stands in for all the views: before onCreateView only the flag is stored.
        if (emailField != null) {
            passwordField.setVisibility(resetMode ? View.GONE : View.VISIBLE);
            loginButton.setVisibility(resetMode ? View.GONE : View.VISIBLE);
            forgotPasswordButton.setVisibility(resetMode ? View.GONE : View.VISIBLE);
            sendResetButton.setVisibility(resetMode ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmail(String email) {
        pendingEmail = email;
        if (emailField != null) {
            emailField.setText(email);
        }
    }

    /**
     * Back to logging in once the reset mail is on its way.
     */
    public void onPasswordResetSent() {
        setResetMode(false);
    }

    public void onPageShown() {
        if (emailField != null) {
            emailField.requestFocus();
        }
    }

    /**
     * Leaving the page drops reset mode, so the page is back in login mode when shown again.
     */
    public void onPageHidden() {
        setResetMode(false);
    }

    /**
     * Back leaves the password reset; otherwise it is the screen's.
     */
    public boolean handleBackPressed() {
        // Returns true when it used the back press to leave reset mode, and false to let the
        // screen handle it.
        if (resetMode) {
            setResetMode(false);
            return true;
        }
        return false;
    }
}
