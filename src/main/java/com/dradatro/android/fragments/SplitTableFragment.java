/*
 * Shows the split table of the current session by inflating a layout and binding it to the
 * split-table view model taken from the shared DradatroViewModel instance. After binding, it sets
 * up ad space and adds a ChangeSplitItemEvent registration with EventManager on top of the base
 * session listeners. Both the handler for that event and the page-selection hook are empty here.
 */
package com.dradatro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.DradatroPagerFragment;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.EventMethod;
import com.dradatro.android.events.ui.ChangeSplitItemEvent;
import com.dradatro.android.fragments.base.DradatroFragment;
import com.dradatro.android.roadbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.SplitTableViewModel;

import gueei.binding.Binder;

public class SplitTableFragment extends DradatroFragment implements DradatroPagerFragment {

	private View rootView;
	private SplitTableViewModel viewModel;

	public static SplitTableFragment newInstance() {
		return new SplitTableFragment();
	}
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The view model is fetched again each time the view is built, so a rebuilt view binds to
		// the current session's model.
		this.viewModel = DradatroViewModel.getInstance().getCurrentSessionViewModel().splitTableViewModel;
		this.rootView = Binder.bindView(getActivity(), Binder.inflateView(getActivity(), R.layout.fragment_split_table, container, false), this.viewModel);
		initAdSpace(this.rootView);
		// Registration happens on every view creation, and the override below adds the split-item
		// observer to the base listeners.
		registerSessionListener();
		return this.rootView;
	}

	@Override
	protected final void registerSessionListener() {
		super.registerSessionListener();
		// The fragment is registered under the SPLIT_ITEM_CHANGED method name for
		// ChangeSplitItemEvent.
		EventManager.getInstance().registerObserver(this, EventMethod.SPLIT_ITEM_CHANGED.getName(), ChangeSplitItemEvent.class);
	}

	@Override
	protected final void unregisterSessionListener() {
		super.unregisterSessionListener();
		// The observer is removed by event class, which mirrors the registration made above.
		EventManager.getInstance().unregisterObserver(this, ChangeSplitItemEvent.class);
	}

	public void onSplitItemChanged(final ChangeSplitItemEvent e) {
	}

	@Override
	public final void onPageSelected() {
	}

}
