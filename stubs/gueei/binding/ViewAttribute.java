/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import android.view.View;

import java.util.Collection;

/**
 * One bindable property of a view. Setting it hands the new value to
 * {@link #doSetAttributeValue}, which updates the view; {@link #get} reads the property back from
 * the view.
 */
public abstract class ViewAttribute<V extends View, T> extends Observable<T> {

    private final V view;
    private final String attributeName;

    public ViewAttribute(Class<T> type, V view, String attributeName) {
        super(type);
        this.view = view;
        this.attributeName = attributeName;
    }

    public V getView() {
        return view;
    }

    public String getAttributeName() {
        return attributeName;
    }

    /** Applies a value to the view. The value may be of any type, or null. */
    protected abstract void doSetAttributeValue(Object newValue);

    @Override
    public abstract T get();

    @Override
    protected void doSetValue(T newValue, Collection<Object> initiators) {
        doSetAttributeValue(newValue);
    }
}
