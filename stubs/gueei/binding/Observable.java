/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one value of a declared type. {@link #set} stores the value through
 * {@link #doSetValue} and then notifies every subscribed {@link Observer};
 * {@link #setWithoutNotify} only stores it. Observers are held strongly until unsubscribed, and
 * may subscribe or unsubscribe while a notification runs.
 */
public class Observable<T> implements IObservable<T> {

    private final Class<T> type;
    private volatile T value;
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<Observer>();

    public Observable(Class<T> type) {
        this(type, null);
    }

    public Observable(Class<T> type, T initValue) {
        this.type = type;
        this.value = initValue;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T newValue) {
        set(newValue, new ArrayList<Object>());
    }

    @Override
    public void set(T newValue, Collection<Object> initiators) {
        doSetValue(newValue, initiators);
        notifyChanged(initiators);
    }

    /**
     * Stores the value without calling {@link #doSetValue} and without notifying anyone.
     */
    public void setWithoutNotify(T newValue) {
        this.value = newValue;
    }

    /**
     * Stores the value; subclasses override this to check, convert or persist it and then call
     * the super method.
     */
    protected void doSetValue(T newValue, Collection<Object> initiators) {
        this.value = newValue;
    }

    @Override
    public void subscribe(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        // Drops observers whose weakly held target is gone, so they do not pile up.
        for (Observer o : observers) {
            if (o instanceof WeakObserver && ((WeakObserver<?>) o).isCleared()) {
                observers.remove(o);
            }
        }
        observers.addIfAbsent(observer);
    }

    @Override
    public void unsubscribe(Observer observer) {
        observers.remove(observer);
    }

    /** Notifies every observer, as after a set. */
    public void notifyChanged() {
        notifyChanged(new ArrayList<Object>());
    }

    /**
     * Notifies the observers that are not among the initiators. If this observable is already
     * among them, the chain has come round in a circle and nobody is notified again.
     */
    public void notifyChanged(Collection<Object> initiators) {
        notifyObservers(this, observers, initiators);
    }

    /**
     * Tells the source's observers that are not among the initiators; shared with the observable
     * collections.
     */
    public static void notifyObservers(IObservable<?> source, Collection<Observer> observers, Collection<Object> initiators) {
        if (containsSame(initiators, source)) {
            return;
        }
        Collection<Object> chain = new ArrayList<Object>(initiators);
        chain.add(source);
        for (Observer observer : observers) {
            if (!containsSame(initiators, observer)) {
                observer.onPropertyChanged(source, chain);
            }
        }
    }

    /** Looks for the very object, not an equal one. */
    private static boolean containsSame(Collection<Object> objects, Object wanted) {
        for (Object o : objects) {
            if (o == wanted) {
                return true;
            }
        }
        return false;
    }

    /**
     * An observer that acts on an object it holds only weakly. Once that object is gone it
     * unsubscribes itself at the next change, or is dropped at the next subscribe, so a
     * long-lived observable does not keep short-lived views or models alive.
     */
    abstract static class WeakObserver<R> implements Observer {

        private final WeakReference<R> target;

        WeakObserver(R target) {
            this.target = new WeakReference<R>(target);
        }

        final boolean isCleared() {
            return target.get() == null;
        }

        @Override
        public final void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
            R t = target.get();
            if (t == null) {
                prop.unsubscribe(this);
            } else {
                onChanged(t, prop, initiators);
            }
        }

        abstract void onChanged(R target, IObservable<?> prop, Collection<Object> initiators);
    }
}
