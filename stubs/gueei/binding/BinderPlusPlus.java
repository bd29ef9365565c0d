/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import android.view.View;

/**
 * Releases what {@link Binder#bindView} set up, so views that are thrown away (a fragment's
 * views in onDestroyView) stop listening to a long-lived view model.
 */
public class BinderPlusPlus extends Binder {

    protected BinderPlusPlus() {
    }

    /**
     * Unsubscribes the bindings made for the model on the view and all views below it, and removes
     * the listeners they set. A null model unbinds every binding found.
     */
    public static void unbindViews(View rootView, Object model) {
        if (rootView != null) {
            unbindTree(rootView, model);
        }
    }
}
