package com.dradatro.android.common.util;

import android.app.Service;
import android.os.Binder;

/**
 * Class for clients to access. Because we know this service always
 * runs in the same process as its clients, we don't need to deal with
 * IPC.
 */
public class LocalBinder<T extends Service> extends Binder {
	private T service;

	public LocalBinder(T service) {
		this.service = service;
	}

	/**
	 * Returns the instance given to the constructor; every bound client shares it.
	 */
	public final T getService() {
		return service;
	}
}
