/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding;

import java.util.Collection;

/**
 * An observable whose value is computed by {@link #calculateValue} from the current values of
 * the observables it depends on, passed in the order they were given. The first value is computed
 * on the first {@link #get}; after that it is recomputed, and the observers are notified, every
 * time one of the dependencies changes. The dependencies hold this observable only weakly.
 */
public abstract class DependentObservable<T> extends Observable<T> {

    private final IObservable<?>[] dependents;
    private volatile boolean calculated;

    public DependentObservable(Class<T> type, IObservable<?>... dependents) {
        super(type);
        this.dependents = dependents.clone();
        Observer observer = new DependencyObserver(this);
        for (IObservable<?> dependent : this.dependents) {
            dependent.subscribe(observer);
        }
    }

    /**
     * Computes the value from the dependencies' values, one argument for each dependency.
     * An exception is passed on as an IllegalStateException, and the previous value is kept.
     */
    public abstract T calculateValue(Object... args) throws Exception;

    @Override
    public T get() {
        if (!calculated) {
            recalculate();
        }
        return super.get();
    }

    /** A value set directly stands until a dependency changes. */
    @Override
    protected void doSetValue(T newValue, Collection<Object> initiators) {
        super.doSetValue(newValue, initiators);
        calculated = true;
    }

    private void recalculate() {
        Object[] args = new Object[dependents.length];
        for (int i = 0; i < dependents.length; i++) {
            args[i] = dependents[i].get();
        }
        T newValue;
        try {
            newValue = calculateValue(args);
        } catch (Exception e) {
            throw new IllegalStateException("calculateValue failed", e);
        }
        setWithoutNotify(newValue);
        calculated = true;
    }

    private static final class DependencyObserver
            extends WeakObserver<DependentObservable<?>> {

        DependencyObserver(DependentObservable<?> target) {
            super(target);
        }

        @Override
        void onChanged(DependentObservable<?> target, IObservable<?> prop,
                Collection<Object> initiators) {
            target.recalculate();
            target.notifyChanged(initiators);
        }
    }
}
