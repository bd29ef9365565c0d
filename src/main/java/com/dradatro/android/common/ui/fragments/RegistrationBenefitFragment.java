/*
 * Shows the text of one RegistrationBenefit, passed in through the fragment arguments by
 * newInstance. onCreate reads the benefit back from the arguments, and onCreateView then puts its
 * text resource into the inflated text view.
 */
package com.dradatro.android.common.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.models.RegistrationBenefit;

public class RegistrationBenefitFragment extends Fragment
{
    private RegistrationBenefit benefit;

    private TextView descriptionView;

    public static RegistrationBenefitFragment newInstance(RegistrationBenefit benefit)
    {
        RegistrationBenefitFragment fragment = new RegistrationBenefitFragment();

        Bundle args = new Bundle();
        // The benefit is stored as Serializable, so it is restored with the arguments after the
        // fragment is recreated.
        args.putSerializable("benefit", benefit);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_registration_benefit, container, false);
        descriptionView = (TextView)rootView.findViewById(R.id.fragment_registration_benefit_text);

        // With a null benefit the text view keeps whatever text the layout gives it.
        if (benefit!=null)
        {
            // textResId is passed to setText(int), so it is read as a string resource id, not as
            // the text itself.
            descriptionView.setText(benefit.textResId);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so benefit is already set when the view is built; it expects
        // arguments from newInstance.
        benefit = (RegistrationBenefit)getArguments().getSerializable("benefit");
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
}
