/*
 * Lazily created singleton holding one persisted string setting stored under "abilities", which
 * starts as an empty string.
 */
package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

public class AbilitySettings
{
	public static final String KEY_ABILITIES = "abilities";
	
	private static AbilitySettings instance;
	
	public SettingObservable<String> availableAbilities = new SettingObservable<String>(String.class, KEY_ABILITIES, "");
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static AbilitySettings getInstance()
	{
		if (instance == null)
		{
			instance = new AbilitySettings();
		}
		
		return instance;
	}
}
