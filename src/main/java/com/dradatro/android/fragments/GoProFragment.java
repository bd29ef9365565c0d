/*
 * Builds the upgrade screen by binding a layout to the shared go-pro view model and hiding each
 * feature card that the app configuration reports as unavailable. onCreateView prepares the view
 * model before binding, since the bind reads it through getGoProViewModel. onResume then gives the
 * view model a market link built for this screen, and onStart records a screen view for tracking.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.tracking.CommonTrackingHelper;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.viewmodel.DradatroViewModel;

import gueei.binding.Binder;

public class GoProFragment extends DradatroFragment
{
    private View view;

    /**
     * Takes no arguments; the screen's content comes from the view model and the configuration.
     */
    public static GoProFragment newInstance()
    {
        GoProFragment goProFragment = new GoProFragment();

        return goProFragment;
    }

    /**
     * Required.
     */
    public GoProFragment()
    {

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must run before bindView, which reads the view model through getGoProViewModel.
        DradatroViewModel.getInstance().createGoProViewModel(getActivity());
        View inflated = Binder.inflateView(getActivity(), R.layout.fragment_go_pro, container, false);
        view = Binder.bindView(getActivity(), inflated, DradatroViewModel.getInstance().getGoProViewModel());

        // Assumes the app configuration is a DradatroConfiguration. Any other type fails this
        // cast.
        DradatroConfiguration config = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();

        // Each flag hides one card with GONE so that the remaining cards close up; the five checks
        // are independent of one another.
        if (!config.isWorkoutGoalsFeatureAvailable()) ((LinearLayout) view.findViewById(R.id.profeatures_feature_dradatro_workout_goals)).setVisibility(View.GONE);
        if (!config.isIntervalFeatureAvailable()) ((LinearLayout) view.findViewById(R.id.profeatures_feature_dradatro_interval_card)).setVisibility(View.GONE);
        if (!config.isOfflineMapsFeatureAvailable()) ((LinearLayout) view.findViewById(R.id.profeatures_feature_dradatro_offline_maps_card)).setVisibility(View.GONE);
        if (!config.isGradeFeatureAvailable()) ((LinearLayout) view.findViewById(R.id.profeatures_feature_dradatro_grade_card)).setVisibility(View.GONE);
        if (!config.isBikeSpeedAndCadenceFeatureAvailable()) ((LinearLayout) view.findViewById(R.id.profeatures_feature_dradatro_bike_speed_and_cadence)).setVisibility(View.GONE);

        registerSessionListener();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Recorded on each start, so returning to the screen counts again.
        CommonTrackingHelper.getTracker().trackScreen(getActivity(), "go_pro");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilt on every resume with the source tag "gopro_main_fragment" and pushed into the
        // view model for the bound view to use.
        String url = DradatroAppLinkUtil.getGoProLink(getActivity(), "gopro_main_fragment");
        DradatroViewModel.getInstance().getGoProViewModel().setMarketUrl(url);

    }

}
