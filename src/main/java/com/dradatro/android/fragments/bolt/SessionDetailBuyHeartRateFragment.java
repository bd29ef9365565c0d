/*
 * Shows a prompt to buy a heart-rate chest strap, matched to what the device supports.
 * onCreateView binds the views, sets a fixed background and picks the strap image from the
 * Bluetooth LE support check. The buy button uses the same check to choose which shop link to
 * open.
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

import com.dradatro.android.ble.BluetoothLEConnectionFactory;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.roadbike.pro.R;

public class SessionDetailBuyHeartRateFragment extends BaseFragment
{

    @Bind(R.id.fragment_session_detail_buy_heartrate_background_image)
    protected ImageView background;

    @Bind(R.id.fragment_session_detail_img_chest_strap)
    protected ImageView chestStrap;

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_session_detail_buy_button)
    protected void buyChestStrap()
    {
        // BLE-capable devices get the Bluetooth strap link, others the receiver link.
        // processMobileUrl is handed the link with its placeholder tokens before it is opened.
        String uri = isBleSupported()
                ? CommonUtils.processMobileUrl(getActivity(), "http://referrals.shop.example/shop/runbt?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.BTLE&utm_content=settings_heart_rate")
                : CommonUtils.processMobileUrl(getActivity(), "http://referrals.shop.example/shop/rundc?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign=shop.receiver&utm_content=settings_heart_rate");

        CommonUtils.openUrl((Context) getActivity(), uri);
    }

    private boolean isBleSupported()
    {
        // Any connection type other than NOT_SUPPORTED counts as supported.
        BluetoothLEConnectionFactory.BLEConnectionType conType = BluetoothLEConnectionFactory.getBLEConnectionTypeOfDevice(getActivity());

        return conType != BluetoothLEConnectionFactory.BLEConnectionType.NOT_SUPPORTED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_session_detail_buy_heartrate, container, false);

        ButterKnife.bind(this, view);

        background.setImageResource(R.drawable.img_emotion_running_red_blurred);

        // The image is chosen by the same check that buyChestStrap uses, so the picture matches
        // the product the button links to.
        if (isBleSupported())
        {
            chestStrap.setImageResource(R.drawable.hr_settings_btle_strap);
        } else
        {
            chestStrap.setImageResource(R.drawable.hr_settings_strap_dongle);
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding nulls the image fields, which pairs with the bind in onCreateView.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

}
