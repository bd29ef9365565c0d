/*
 * Keeps, for each event class, a list of observers, each paired with a handler method found by
 * reflection, and delivers an event to the observers registered for its exact runtime class.
 * registerObserver looks the method up once, drops any earlier registration of the same observer
 * for that class, and stores the new pair. fire copies the list under the lock and invokes the
 * handlers outside it. fireAsync posts fire to the main looper. One shared instance serves callers
 * until reset replaces it.
 */
package com.dradatro.android.common.util.events;

import android.os.Handler;
import android.os.Looper;

import com.dradatro.android.common.util.debug.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers events to observers registered for an event class. Each observer names the method
 * that takes the event; fire calls it on the caller's thread, fireAsync on the main thread.
 */
public class EventManager {

    /**
     * Where the handler method is looked up: in the observer's own class only, or also in its
     * superclasses.
     */
    public enum EventMethodCallType {
        /**
         * CLASS searches only the observer's own class; SUPERCLASS walks up the class hierarchy as
         * well.
         */
        CLASS, SUPERCLASS
    }

    private static final String TAG = "EventManager";

    private static EventManager instance;

    /**
     * Keyed by event class and looked up by the event's exact class, so an event of a subclass
     * does not reach observers registered for its parent class.
     */
    private final Map<Class<?>, List<Registration>> observers = new HashMap<Class<?>, List<Registration>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * A new start of the app begins with no observers.
     */
    public static synchronized void reset() {
        // Later getInstance calls return the new, empty instance; registrations stay on the old
        // object.
        instance = new EventManager();
    }

    public void registerObserver(Object observer, String methodName, Class<?> eventClass) {
        registerObserver(observer, methodName, eventClass, EventMethodCallType.CLASS);
    }

    public synchronized void registerObserver(Object observer, String methodName, Class<?> eventClass, EventMethodCallType callType) {
        Method method = findMethod(observer.getClass(), methodName, eventClass, callType);
        // When no method matches, the call only logs, and any earlier registration for this class
        // is left in place.
        if (method == null) {
            Log.e(TAG, "no method " + methodName + "(" + eventClass.getSimpleName() + ") in " + observer.getClass().getName());
            return;
        }
        // Removing first means a second registration replaces the first, so the observer is not
        // called twice.
        unregisterObserver(observer, eventClass);
        List<Registration> list = observers.get(eventClass);
        if (list == null) {
            list = new ArrayList<Registration>();
            observers.put(eventClass, list);
        }
        list.add(new Registration(observer, method));
    }

    public synchronized void unregisterObserver(Object observer, Class<?> eventClass) {
        List<Registration> list = observers.get(eventClass);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                // Observers are compared by identity, not equals. Iterating backwards lets
                // remove(i) run without skipping entries.
                if (list.get(i).observer == observer) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Calls every observer of the event's class now, on this thread.
     */
    public void fire(Object event) {
        List<Registration> targets;
        synchronized (this) {
            List<Registration> list = observers.get(event.getClass());
            if (list == null) {
                return;
            }
            // The copy lets handlers register or unregister during delivery without changing this
            // loop.
            targets = new ArrayList<Registration>(list);
        }
        for (Registration registration : targets) {
            try {
                registration.method.invoke(registration.observer, event);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + registration.method, e);
            } catch (InvocationTargetException e) {
                // An exception thrown by a handler is rethrown unchecked, which stops delivery to
                // the remaining observers.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Delivers the event later, on the main thread.
     */
    public void fireAsync(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The observers are looked up when the runnable runs, not when fireAsync is
                // called.
                fire(event);
            }
        });
    }

    private static Method findMethod(Class<?> type, String methodName, Class<?> eventClass, EventMethodCallType callType) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // Accepts a one-parameter method whose parameter type is the event class or one of
                // its supertypes. The first match that getDeclaredMethods returns wins. Private
                // methods are included in that search, hence setAccessible.
                if (method.getName().equals(methodName) && params.length == 1 && params[0].isAssignableFrom(eventClass)) {
                    method.setAccessible(true);
                    return method;
                }
            }
            if (callType != EventMethodCallType.SUPERCLASS) {
                break;
            }
        }
        return null;
    }

    private static final class Registration {
        final Object observer;
        final Method method;

        Registration(Object observer, Method method) {
            this.observer = observer;
            this.method = method;
        }
    }
}
