package com.dradatro.android.common.viewmodel;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.ApplicationStatus;

public class ViewModel {

	
	/**
	 * The instance
	 */
	protected static ViewModel instance;

	/**
	 * Manager for settings
	 */
	protected SettingsViewModel settingsViewModel;

	/**
	 * Default context
	 */
	protected Context applicationContext;
	
	/**
	 * Facebook friends model.
	 */
	protected FacebookFriendsViewModel facebookFriendsViewModel;

	/**
	 * Hidden constructor
	 */
	protected ViewModel() {
	}

	public static ViewModel getInstance() {
		if (instance == null) {
			ApplicationStatus.getInstance();
		}
		return instance;
	}

	/**
	 * @return the SettingsProvider, to get access to settings
	 */
	public SettingsViewModel getSettingsViewModel() {
		return settingsViewModel;
	}

	/**
	 * Returns the application context
	 * 
	 * @return the application context
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Sets the application context
	 * 
	 * @param applicationContext
	 *            the context to be set
	 */
	public void setApplicationContext(Context applicationContext) {
		// Keeps the application context rather than the given one, so this long-lived object does
		// not hold an Activity; a null argument throws NullPointerException.
		this.applicationContext = applicationContext.getApplicationContext();
	}
	
	/**
	 * Creates a FacebookFriendsViewModel for the given activity.
	 * 
	 * @param activity
	 */
	public void createFacebookFriendsViewModel(Activity activity)
	{
		// Each call builds a new model and replaces the previous one.
		this.facebookFriendsViewModel = new FacebookFriendsViewModel(activity);
	}

	/**
	 * @return Facebook friends model.
	 */
	public FacebookFriendsViewModel getFacebookFriendsViewModel()
	{
		return this.facebookFriendsViewModel;
	}

	/**
	 * Always true here; not final, so a subclass can override it.
	 */
	public boolean useProductionEnvironment() {
		return true;
	}

}
