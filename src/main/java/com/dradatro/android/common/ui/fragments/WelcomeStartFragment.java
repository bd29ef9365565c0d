/*
 * Builds the opening welcome page, which shows a WelcomeItem's title and description and animates
 * one extra view. After the first layout, that view slides in from half its width while fading in.
 * From 4.5 s after onCreateView, a Handler loop replays a short sideways nudge every 4.5 s until
 * onDestroyView stops it. The analytics hook matches the other welcome page, and scrolling has no
 * effect here.
 */
package com.dradatro.android.common.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.fragments.base.DradatroFragment;
import com.dradatro.android.common.models.WelcomeItem;

public class WelcomeStartFragment extends DradatroFragment implements ViewPagerFragment {
	private boolean notified = false;
	private WelcomeItem welcomeItem;
	
	private TextView titleView;
	private TextView descriptionView;
	View animatedView;
	ObjectAnimator slideAnimator;
	/**
	 * Bound to the thread that constructs the fragment. slideAnimator must exist before the first
	 * message, and onCreateView builds it before sending.
	 */
	final Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			slideAnimator.start();
			
			// Clearing first keeps a single pending message, so the 4500 ms cycle does not double
			// up.
			animationHandler.removeMessages(0);
			animationHandler.sendEmptyMessageDelayed(0, 4500);
		}
	};
	
	public static WelcomeStartFragment newInstance(WelcomeItem welcomeItem) {
		WelcomeStartFragment fragment = new WelcomeStartFragment();
		
		Bundle arguments = new Bundle();
		arguments.putSerializable("welcomeItem", welcomeItem);
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		welcomeItem = (WelcomeItem)getArguments().getSerializable("welcomeItem");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Both pending messages and a running nudge are stopped so nothing touches the destroyed
		// view. A new view gets a fresh animator and loop from onCreateView.
		animationHandler.removeCallbacksAndMessages(null);
		slideAnimator.cancel();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.F, container, false);
		
		titleView = (TextView)v.findViewById(R.id.bw);
		descriptionView = (TextView)v.findViewById(R.id.bu);
		animatedView = v.findViewById(R.id.bv);
		
		titleView.setText(welcomeItem.titleResId);
		descriptionView.setText(welcomeItem.descriptionResId);
		
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removing the listener makes the intro run once. Waiting for layout gives a real
				// width, e.g. a 300 px view starts 150 px to the right.
				v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				animatedView.setTranslationX(animatedView.getWidth() >> 1);
				animatedView.setAlpha(0f);
				
				// The intro ends at 3 s, before the first nudge at 4.5 s.
				animatedView.animate().translationX(0f).alpha(1f).setStartDelay(2000l).setDuration(1000l).setInterpolator(new OvershootInterpolator()).start();
			}
		});
		
		// Moves 50 px left and back over 1.2 s with a light overshoot.
		slideAnimator = ObjectAnimator.ofFloat(animatedView, "translationX", 0f, -50f, 0f);
		slideAnimator.setDuration(1200l);
		slideAnimator.setInterpolator(new OvershootInterpolator(0.3f));
		
		animationHandler.sendEmptyMessageDelayed(0, 4500);
		
		return v;
	}


	@Override
	public final void onPageSelected() {
		getLocalyticsUtil().tagScreen(welcomeItem.analyticsName);
		
		if (!notified) {
			notified = true;
		}
	}

	@Override
	public final void onPageScrolled(float amount) {
	}
}
