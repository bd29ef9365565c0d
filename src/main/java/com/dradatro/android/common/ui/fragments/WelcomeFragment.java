/*
 * Fills one page of a welcome pager with the title, image and description named by a WelcomeItem.
 * The item travels through the arguments as a Serializable, is read in onCreate and bound in
 * onCreateView. The pager hooks then record the page in analytics when it is selected, and fade
 * and shift the views while it scrolls.
 */
package com.dradatro.android.common.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.fragments.base.DradatroFragment;
import com.dradatro.android.common.models.WelcomeItem;

public class WelcomeFragment extends DradatroFragment implements ViewPagerFragment {
	private boolean notified = false;
	private WelcomeItem welcomeItem;
	
	private TextView titleView;
	private ImageView imageView;
	private TextView descriptionView;
	
	public static WelcomeFragment newInstance(WelcomeItem welcomeItem) {
		WelcomeFragment fragment = new WelcomeFragment();
		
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.E, container, false);
		
		titleView = (TextView)v.findViewById(R.id.bx);
		imageView = (ImageView)v.findViewById(R.id.bt);
		descriptionView = (TextView)v.findViewById(R.id.bs);
		
		titleView.setText(welcomeItem.titleResId);
		imageView.setImageResource(welcomeItem.imageResId);
		descriptionView.setText(welcomeItem.descriptionResId);
		
		return v;
	}

	@Override
	public final void onPageSelected() {
		// Records the item's analyticsName as a screen every time the page is selected, not only
		// the first time.
		getLocalyticsUtil().tagScreen(welcomeItem.analyticsName);
		
		if (!notified) {
			notified = true;
		}
	}

	@Override
	public final void onPageScrolled(float amount) {
		// Parallax: the description moves three times as far as the title, both scaled by the
		// image width. The views must already exist, so onCreateView has to have run.
		titleView.setTranslationX(amount * 1f * (float)imageView.getWidth());
		descriptionView.setTranslationX((float)imageView.getWidth() * amount * 3f);
		
		// Steep fade: |amount| 0.1 gives 0.9^8 ≈ 0.43, and 0.5 gives about 0.004; the min makes
		// |amount| ≥ 1 yield 0.
		float alpha = (float)Math.pow((1f - Math.min(1f, Math.abs(amount))), 8);
		imageView.setAlpha(alpha);
		titleView.setAlpha(alpha);
		descriptionView.setAlpha(alpha);
	}
}
