/*
 * Stand-in for the gueei android-binding library (not served by any registry), written for this
 * app's calls.
 */
package gueei.binding.collections;

import gueei.binding.IObservable;
import gueei.binding.Observable;
import gueei.binding.Observer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An array list of elements of a declared type that tells its observers after every change: once
 * per add, set, remove or clear, and once for a whole addAll or {@link #set(List)}. As an
 * observable its value is the list itself. It is not synchronized.
 */
public class ArrayListObservable<T> extends AbstractList<T>
        implements IObservable<List<T>>, RandomAccess {

    private final ArrayList<T> items = new ArrayList<T>();
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<Observer>();

    public ArrayListObservable(Class<T> elementType) {
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Class<List<T>> getType() {
        return (Class) List.class;
    }

    /** Returns this list. */
    @Override
    public List<T> get() {
        return this;
    }

    /** Replaces all elements by those of the given list (none for null). */
    @Override
    public void set(List<T> newValue) {
        set(newValue, new ArrayList<Object>());
    }

    @Override
    public void set(List<T> newValue, Collection<Object> initiators) {
        if (newValue != this) {
            List<T> copy = newValue == null ? new ArrayList<T>() : new ArrayList<T>(newValue);
            items.clear();
            items.addAll(copy);
        }
        notifyChanged(initiators);
    }

    @Override
    public void subscribe(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        observers.addIfAbsent(observer);
    }

    @Override
    public void unsubscribe(Observer observer) {
        observers.remove(observer);
    }

    /** Notifies the observers that are not among the initiators. */
    public void notifyChanged(Collection<Object> initiators) {
        Observable.notifyObservers(this, observers, initiators);
    }

    private void changed() {
        modCount++;
        notifyChanged(new ArrayList<Object>());
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T set(int index, T element) {
        T old = items.set(index, element);
        changed();
        return old;
    }

    @Override
    public void add(int index, T element) {
        items.add(index, element);
        changed();
    }

    @Override
    public T remove(int index) {
        T old = items.remove(index);
        changed();
        return old;
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        return addAll(items.size(), elements);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> elements) {
        boolean added = items.addAll(index, elements);
        if (added) {
            changed();
        }
        return added;
    }

    @Override
    public void clear() {
        if (!items.isEmpty()) {
            items.clear();
            changed();
        }
    }
}
