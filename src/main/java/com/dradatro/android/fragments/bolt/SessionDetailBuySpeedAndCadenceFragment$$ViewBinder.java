/*
 * Connects the fragment's layout to the fragment's fields and click handler. bind looks up the two
 * required image views and stores them in the target, then attaches a debounced click listener to
 * the buy button that calls buySensor. unbind clears the two image fields again, so the target
 * holds no views once its view is gone.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.roadbike.pro.R;

public class SessionDetailBuySpeedAndCadenceFragment$$ViewBinder<T extends SessionDetailBuySpeedAndCadenceFragment>
    implements ButterKnife.ViewBinder<T>
{

    public SessionDetailBuySpeedAndCadenceFragment$$ViewBinder()
    {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object obj)
    {
        // findRequiredView fails with the given description when the id is absent from the layout,
        // and castView reports the same description if the view has the wrong type.
        target.background = (ImageView)finder.castView((View)finder.findRequiredView(obj, R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'"), R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'");
        target.sensor = (ImageView)finder.castView((View)finder.findRequiredView(obj, R.id.fragment_session_detail_img_chest_strap, "field 'sensor'"), R.id.fragment_session_detail_img_chest_strap, "field 'sensor'");
        ((View)finder.findRequiredView(obj, R.id.fragment_session_detail_buy_button, "method 'buySensor'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                target.buySensor();
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        target.background = null;
        target.sensor = null;
    }
}
