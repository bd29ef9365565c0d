/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * An {@link Observable} of type {@link Boolean}, empty (null) until set.
 */
public class BooleanObservable extends Observable<Boolean> {

    public BooleanObservable() {
        super(Boolean.class);
    }
}
