/*
 * Pages through the configured registration benefits in a ViewPager, one
 * RegistrationBenefitFragment per list entry. The continue button finishes with RESULT_OK. Back
 * finishes with RESULT_CANCELED and an extra naming the index of the page in view.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.R;
import com.dradatro.android.common.models.RegistrationBenefit;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.ui.fragments.RegistrationBenefitFragment;

import java.util.List;

/**
 * Shows a user who tries the app what an account would bring (the configuration's registration
 * benefits). "Continue" goes on without an account (OK); back returns to the login screen and
 * names the page last shown ("last_shown_screen").
 */
public class RegistrationBenefitsActivity extends DradatroBaseFragmentActivity {

    /**
     * Kept as a field because onBackPressed reads the current page from it.
     */
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_benefits);
        final List<RegistrationBenefit> benefits = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration().getRegistrationBenefits();
        pager = (ViewPager) findViewById(R.id.activity_registration_benefits_pager);
        // FragmentPagerAdapter keeps each created page in the fragment manager and calls getItem
        // only for a position that has no page yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return RegistrationBenefitFragment.newInstance(benefits.get(position));
            }

            @Override
            public int getCount() {
                return benefits.size();
            }
        });
        findViewById(R.id.activity_registration_benefits_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity. The extra is
        // built from the zero-based page index, so the third page yields "registration_benefit_2".
        setResult(RESULT_CANCELED, new Intent().putExtra("last_shown_screen", "registration_benefit_" + pager.getCurrentItem()));
        super.onBackPressed();
    }
}
