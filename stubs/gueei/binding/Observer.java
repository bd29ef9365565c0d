/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import java.util.Collection;

/**
 * Told by an {@link IObservable} each time its value changes.
 */
public interface Observer {

    /**
     * @param prop       the observable that changed
     * @param initiators the objects that started this chain of changes, the changed observable
     *                   included; an observer found in it has already taken part in the chain
     */
    void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators);
}
