/*
 * Builds the registration additions screen: each fragment class listed in the app start
 * configuration is created with its no-argument constructor and stacked into one container, tagged
 * by its list index. The done button finds those fragments again by the same tags and asks each
 * one that implements RegistrationAdditionalInfo whether it is valid. It finishes with RESULT_OK
 * only when none of them refuses.
 */
package com.dradatro.android.common.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.RegistrationAdditionalInfo;

import java.util.List;

/**
 * Shows the registration additions the configuration lists, one below the other; "done" closes
 * the screen once each of them is valid (and has stored its input).
 */
public class RegistrationAdditionsActivity extends DradatroBaseFragmentActivity {

    /**
     * The list index is appended to this prefix, giving "registrationAddition0",
     * "registrationAddition1" and so on; the done handler finds the fragments again through the
     * same scheme.
     */
    private static final String TAG_PREFIX = "registrationAddition";

    private List<Class<? extends Fragment>> additions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        additions = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getRegistrationAdditions();
        // On recreation the fragment manager restores the fragments under their tags, so adding
        // them again would create duplicates.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < additions.size(); i++) {
                try {
                    transaction.add(R.id.activity_registration_container, additions.get(i).newInstance(), TAG_PREFIX + i);
                } catch (InstantiationException | IllegalAccessException e) {
                    // A class without an accessible no-argument constructor fails here and stops
                    // the activity.
                    throw new IllegalStateException("cannot create " + additions.get(i), e);
                }
            }
            transaction.commit();
        }
        Button done = (Button) findViewById(R.id.activity_registration_ok);
        done.setText(R.string.registration_additions_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < additions.size(); i++) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_PREFIX + i);
                    // Checking stops at the first fragment that is not valid, so later fragments
                    // are not asked. A tag with no fragment, or a fragment without the interface,
                    // is passed over.
                    if (fragment instanceof RegistrationAdditionalInfo && !((RegistrationAdditionalInfo) fragment).isValid()) {
                        return;
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
