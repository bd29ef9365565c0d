/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * An {@link Observable} of type {@link Integer}, empty (null) until set.
 */
public class IntegerObservable extends Observable<Integer> {

    public IntegerObservable() {
        super(Integer.class);
    }
}
