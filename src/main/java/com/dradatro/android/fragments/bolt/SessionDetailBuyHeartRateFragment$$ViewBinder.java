/*
 * Connects SessionDetailBuyHeartRateFragment's two image fields and its buy button to the inflated
 * layout. bind stores the looked-up views and routes buy-button taps, debounced, to buyChestStrap.
 * unbind clears the two fields.
 */
package com.dradatro.android.fragments.bolt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradatro.android.roadbike.pro.R;

public class SessionDetailBuyHeartRateFragment$$ViewBinder<T extends com.dradatro.android.fragments.bolt.SessionDetailBuyHeartRateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'");
    target.background = finder.castView(view, R.id.fragment_session_detail_buy_heartrate_background_image, "field 'background'");
    view = finder.findRequiredView(source, R.id.fragment_session_detail_img_chest_strap, "field 'chestStrap'");
    target.chestStrap = finder.castView(view, R.id.fragment_session_detail_img_chest_strap, "field 'chestStrap'");
    // The buy button has no field, only a click handler, so unbind clears just background and
    // chestStrap.
    view = finder.findRequiredView(source, R.id.fragment_session_detail_buy_button, "method 'buyChestStrap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyChestStrap();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.background = null;
    target.chestStrap = null;
  }
}
