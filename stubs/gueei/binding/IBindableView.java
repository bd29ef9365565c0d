/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import android.view.View;

/**
 * A view with bindable attributes of its own. For each binding attribute of such a view the
 * {@link Binder} first asks {@link #createViewAttribute}; only when it returns null are the
 * built-in attributes (text, visibility, ...) tried.
 */
public interface IBindableView<V extends View> {

    /** Returns the attribute with this name, or null if the view has none. */
    ViewAttribute<V, ?> createViewAttribute(String attributeId);
}
