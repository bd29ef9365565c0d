/*
 * Shows a screen with a background image, a sensor image and a buy button that hands a shop URL to
 * CommonUtils.openUrl. The views are injected by ButterKnife in onCreateView and released in
 * onDestroyView. The background image is set again on every resume.
 */
package com.dradatro.android.fragments.bolt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.roadbike.pro.R;

public class SessionDetailBuySpeedAndCadenceFragment extends BaseFragment
{

    @Bind({R.id.fragment_session_detail_buy_heartrate_background_image})
    protected ImageView background;
    @Bind({R.id.fragment_session_detail_img_chest_strap})
    protected ImageView sensor;

    @OnClick({R.id.fragment_session_detail_buy_button})
    protected void buySensor()
    {
        // The URL template still holds the {app_branch} and {app_feature_set} placeholders, and it
        // goes through processMobileUrl with the activity before being opened.
        String url = CommonUtils.processMobileUrl(getActivity(), "http://referrals.shop.example/shop/bike?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.runscs1&utm_content=settings_speed_and_cadence");
        CommonUtils.openUrl((Context) getActivity(), url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_session_detail_buy_speedcadence, container, false);
        // Binding must come before the two setImageResource calls, because background and sensor
        // stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        background.setImageResource(R.drawable.img_emotion_running_red_blurred);
        sensor.setImageResource(R.drawable.ic_settings_cadence);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding before the superclass call clears the view fields, so nothing here may touch
        // them after this point.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The same background drawable chosen in onCreateView is applied again each time the
        // fragment returns to the foreground.
        background.setImageResource(R.drawable.img_emotion_running_red_blurred);
    }
}
