/*
 * Fragment base that, when attached, keeps its parent fragment as typed callbacks if the parent
 * implements the marker interface, and drops that reference when detached.
 */
package com.dradatro.android.common.container;

import android.app.Activity;

import com.dradatro.android.common.fragments.base.DradatroFragment;

public class BaseContainerChildFragment<T extends BaseContainerCallbacks> extends DradatroFragment {
    private T callbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() instanceof BaseContainerCallbacks) {
            // Only the marker interface is checked, not T itself.
            this.callbacks = (T) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
