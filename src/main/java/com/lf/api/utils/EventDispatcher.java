package com.lf.api.utils;

import android.util.Log;

import com.lf.api.events.Event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Event dispatcher.
 * //TODO: Evaluate usage 
 *
 */
public class EventDispatcher {
	/**
	 * Keyed by event type. The set keeps each subscriber at most once per type.
	 */
	Map<String, HashSet<Object>> subscribers = new HashMap<String, HashSet<Object>>();
	
	/**
	 * Looks up the subscribers of the event; they are not notified.
	 * 
	 * @param currentEvent the event to dispatch
	 */
	public final void dispatch(Event currentEvent)
	{
		// An event type with no subscribers is ignored.
		HashSet<Object> s = this.subscribers.get(currentEvent.getType());
		if(s != null)
		{
			Log.i("EventDispatcher","notnull");
			for (Object subscriber : s)
			{ 
				// no notification is sent to the subscriber
			}
		}
	}
}
