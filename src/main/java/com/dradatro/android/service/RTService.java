/*
 * Ties a service's lifecycle to event-bus registrations. onCreate starts a named HandlerThread and
 * its Handler before registerEvents runs, so handlers marked for the service thread have a looper
 * to post to. onDestroy unregisters the handlers before quitting that thread. Each registration
 * finds the handler method by reflection, wraps it in a Delivery stored under a key of event
 * class, method name and thread flag, and registers the Delivery's deliver method with
 * EventManager. deliver applies the filter, then either invokes the method at once or posts the
 * call to the service handler.
 */
package com.dradatro.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.util.events.EventManager;
import com.dradatro.android.events.filter.EventFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A service driven by the event bus. Its handlers are registered on EventManager through a
 * delivery per event class and method, so one service can take an event class in several methods,
 * behind a filter if one is given. A handler registered with onServiceThread true runs on the
 * service's own HandlerThread, otherwise on the thread that fired the event.
 */
public abstract class RTService extends Service
{
	private static final String TAG = "RTService";

	private final String threadName;

	/**
	 * Key strings come from key(); every access synchronizes on the map itself.
	 */
	private final Map<String, Delivery> deliveries = new HashMap<String, Delivery>();

	private HandlerThread thread;

	private Handler handler;

	protected RTService(String threadName)
	{
		this.threadName = threadName;
	}

	protected abstract void registerEvents();

	protected abstract void unregisterEvents();

	protected abstract boolean isSticky();

	protected abstract void setRunning(boolean running);

	@Override
	public void onCreate()
	{
		super.onCreate();
		thread = new HandlerThread(threadName);
		thread.start();
		// The handler must exist before registerEvents, because a delivery may be posted to it as
		// soon as it is registered.
		handler = new Handler(thread.getLooper());
		registerEvents();
		setRunning(true);
	}

	@Override
	public void onDestroy()
	{
		// Unregistering first stops new posts, and quitSafely still runs messages already due.
		unregisterEvents();
		setRunning(false);
		thread.quitSafely();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The intent is not read; only the restart mode is chosen here.
		return isSticky() ? START_STICKY : START_NOT_STICKY;
	}

	protected final void registerEvent(Class<?> eventClass, String methodName, boolean onServiceThread)
	{
		registerFilteredEvent(eventClass, methodName, onServiceThread, null);
	}

	/**
	 * Registers the named handler; a registration for the same class, method and thread replaces
	 * the earlier one.
	 */
	protected final void registerFilteredEvent(Class<?> eventClass, String methodName, boolean onServiceThread, EventFilter<?> filter)
	{
		// The lookup comes first, so a wrong method name leaves any earlier registration in place.
		Method method = findMethod(methodName, eventClass);
		if (method == null)
		{
			Log.e(TAG, "no method " + methodName + "(" + eventClass.getSimpleName() + ") in " + getClass().getName());
			return;
		}
		// Removes an earlier delivery with the same key from EventManager, so the event is not
		// delivered twice.
		unregisterEvent(eventClass, methodName, onServiceThread);
		Delivery delivery = new Delivery(method, onServiceThread, filter);
		synchronized (deliveries)
		{
			deliveries.put(key(eventClass, methodName, onServiceThread), delivery);
		}
		// EventManager calls deliver on the Delivery, not on the service; each Delivery is a
		// separate observer, which lets several methods take one event class.
		EventManager.getInstance().registerObserver(delivery, "deliver", eventClass);
	}

	protected final void unregisterEvent(Class<?> eventClass, String methodName, boolean onServiceThread)
	{
		Delivery delivery;
		synchronized (deliveries)
		{
			delivery = deliveries.remove(key(eventClass, methodName, onServiceThread));
		}
		if (delivery != null)
		{
			EventManager.getInstance().unregisterObserver(delivery, eventClass);
		}
	}

	private static String key(Class<?> eventClass, String methodName, boolean onServiceThread)
	{
		// For example, event class a.b.FooEvent, method onFoo and the service thread give
		// "a.b.FooEvent#onFoo#true".
		return eventClass.getName() + "#" + methodName + "#" + onServiceThread;
	}

	private Method findMethod(String methodName, Class<?> eventClass)
	{
		// Walks from the runtime class up through its superclasses, so handlers declared in a base
		// class are found and a match in a more derived class wins.
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
		{
			for (Method method : c.getDeclaredMethods())
			{
				Class<?>[] params = method.getParameterTypes();
				// The single parameter may be the event class or any supertype of it; for example,
				// a method taking Object matches every event class.
				if (method.getName().equals(methodName) && params.length == 1 && params[0].isAssignableFrom(eventClass))
				{
					// Lets invoke call private or package-private handlers.
					method.setAccessible(true);
					return method;
				}
			}
		}
		return null;
	}

	private final class Delivery
	{
		private final Method method;

		private final boolean onServiceThread;

		private final EventFilter<Object> filter;

		@SuppressWarnings("unchecked")
		Delivery(Method method, boolean onServiceThread, EventFilter<?> filter)
		{
			this.method = method;
			this.onServiceThread = onServiceThread;
			// The cast is unchecked; the filter is handed whatever object the bus delivers for the
			// event class.
			this.filter = (EventFilter<Object>) filter;
		}

		public void deliver(final Object event)
		{
			if (filter != null && !filter.accept(event))
			{
				return;
			}
			if (onServiceThread)
			{
				// The caller returns at once, and the handler runs later on the service thread.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						invoke(event);
					}
				});
			} else
			{
				invoke(event);
			}
		}

		private void invoke(Object event)
		{
			try
			{
				method.invoke(RTService.this, event);
			} catch (IllegalAccessException e)
			{
				// An access failure is logged and the event is dropped.
				Log.e(TAG, "cannot call " + method, e);
			} catch (InvocationTargetException e)
			{
				// An exception thrown by the handler is rethrown unchecked with its cause; on the
				// service thread it is thrown inside the posted Runnable.
				throw new RuntimeException(e.getCause());
			}
		}
	}
}
