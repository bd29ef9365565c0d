/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import java.util.Collection;

/**
 * A value of a known type that tells its subscribed {@link Observer}s when it changes.
 */
public interface IObservable<T> {

    /** The declared type of the value, as given when the observable was made. */
    Class<T> getType();

    T get();

    /** Sets the value and notifies the observers. */
    void set(T newValue);

    /**
     * Sets the value and notifies the observers that are not among the initiators, so a change
     * does not come back to the object that started it.
     */
    void set(T newValue, Collection<Object> initiators);

    /** Adds the observer once; subscribing it again has no effect. */
    void subscribe(Observer observer);

    void unsubscribe(Observer observer);
}
