package com.dradatro.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradatro.android.activities.NavigatorActivity;
import com.dradatro.android.service.impl.SessionService;
import com.dradatro.android.viewmodel.DradatroViewModel;

/**
 * Starts and binds the session service before a session starts, and lets it go when no session
 * runs. The service is started and bound through the application context, so it outlives the
 * activity that asked for it.
 */
public class ServiceHelper
{
	private static SessionService.SessionServiceBinder binder;

	private static boolean foregroundRequested;

	private static final ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			binder = (SessionService.SessionServiceBinder) service;
			if (foregroundRequested)
			{
				binder.startForeground();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			binder = null;
		}
	};

	private static boolean bound;

	/**
	 * Starts the session service and binds it; with foreground true the service shows its ongoing
	 * notification once bound.
	 */
	public static synchronized void prepareService(NavigatorActivity activity, boolean foreground)
	{
		Context context = activity.getApplicationContext();
		Intent intent = new Intent(context, SessionService.class);
		context.startService(intent);
		foregroundRequested = foreground;
		if (!bound)
		{
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} else if (foreground && binder != null)
		{
			binder.startForeground();
		}
	}

	/**
	 * Unbinds and stops the session service unless a session is running.
	 */
	public static synchronized void releaseService(NavigatorActivity activity)
	{
		if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning())
		{
			return;
		}
		Context context = activity.getApplicationContext();
		if (binder != null)
		{
			binder.stopForeground();
		}
		if (bound)
		{
			context.unbindService(connection);
			bound = false;
			binder = null;
		}
		foregroundRequested = false;
		context.stopService(new Intent(context, SessionService.class));
	}
}
