/*
 * Groups persisted app settings as bindable SettingObservable fields, each created with its value
 * type, the string key it is stored under and a default value. The constants name those keys so
 * other code can refer to the same stored entries. Field names and key names do not always match:
 * termsAndConditionsAccepted is stored under the key for the terms page being displayed, and the
 * launch counter uses its own constant outside the KEY_ group.
 */
package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

public class AppSettings 
{
	/**
	 * The key strings are the storage names, so renaming one starts from the default instead of
	 * the value saved before.
	 */
	public static final String KEY_AD_REQUEST_INTERVAL = "AdRequestInterval";
	public static final String KEY_APP_START_COUNT = "appStartCount";
	public static final String KEY_INSTALLED_VERSION = "LastInstalledVersion";
	public static final String KEY_INITIAL_ONLINE_HISTORY_SYNC = "InitialOnlineHistorySync";
	public static final String KEY_VOICE_FEEDBACK_INITIAL_DOWNLOAD = "VoiceFeedbackInitialDownload";
	public static final String KEY_VOICE_FEEDBACK_UPDATE_AVAILABLE = "VoiceFeedbackUpdateAvailable";
	public static final String KEY_TERMS_AND_CONDITIONS_PAGE_DISPLAYED = "TermsAndConditionsPageDisplayed";
	public static final String KEY_ALLOW_APP_RATING = "AllowAppRating";
	public static final String KEY_ENABLE_CROSS_PROMO_SCREEN = "enableCrossPromoScreen";
	public static final String KEY_UPSELLING_AD_FREQUENCY_SESSION_COMPLETED = "upsellingAdFrequencySessionCompleted";
	public static final String KEY_WEATHER_CACHE_TIMEOUT = "weatherCacheTimeOut";
	public static final String KEY_LOGIN_REQUIRED_FOR_PROMO_CODE = "loginRequiredForPromoCode";
	public static final String KEY_COMPUWARE_TRACKING_ENABLED = "isCompuwareTrackingEnabled";
	
	public static final String NUMBER_APPLICATION_LAUNCH = "nAppLaunch";
	
	/**
	 * Stored under "nAppLaunch", separate from appStartCount's key, so the two counters persist
	 * independently.
	 */
	public SettingObservable<Integer> numberOfAppLaunches = new SettingObservable<Integer>(Integer.class, NUMBER_APPLICATION_LAUNCH, 0);
	
	/**
	 * Stored under the "page displayed" key, so the value reads as accepted once that key holds
	 * true.
	 */
	public SettingObservable<Boolean> termsAndConditionsAccepted = new SettingObservable<Boolean>(Boolean.class, KEY_TERMS_AND_CONDITIONS_PAGE_DISPLAYED, false);
	
	public SettingObservable<Integer> appStartCount = new SettingObservable<Integer>(Integer.class, KEY_APP_START_COUNT, 0);
	
	public SettingObservable<Boolean> voiceFeedbackInitialDownload = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_INITIAL_DOWNLOAD, false);
	public SettingObservable<Boolean> voiceFeedbackUpdateAvailable = new SettingObservable<Boolean>(Boolean.class, KEY_VOICE_FEEDBACK_UPDATE_AVAILABLE, false);
	
	public SettingObservable<Boolean> initialOnlineHistorySync = new SettingObservable<Boolean>(Boolean.class, KEY_INITIAL_ONLINE_HISTORY_SYNC, false);
	
	/**
	 * Starts at 60 until a stored value replaces it.
	 */
	public SettingObservable<Integer> adRequestInterval = new SettingObservable<Integer>(Integer.class, KEY_AD_REQUEST_INTERVAL, 60);
	
	/**
	 * Defaults to true, as do the cross-promo screen, promo-code login and tracking flags below,
	 * so those features count as on until stored otherwise.
	 */
	public SettingObservable<Boolean> allowAppRating = new SettingObservable<Boolean>(Boolean.class, KEY_ALLOW_APP_RATING, true);
	
	/**
	 * 0 stands for no version stored yet.
	 */
	public SettingObservable<Integer> installedVersion = new SettingObservable<Integer>(Integer.class, KEY_INSTALLED_VERSION, 0);
	
	public SettingObservable<Boolean> enableCrossPromoScreen = new SettingObservable<Boolean>(Boolean.class, KEY_ENABLE_CROSS_PROMO_SCREEN, true);
	
	public SettingObservable<Integer> upsellingAdFrequencySessionCompleted = new SettingObservable<Integer>(Integer.class, KEY_UPSELLING_AD_FREQUENCY_SESSION_COMPLETED, 0);
	
	public SettingObservable<Boolean> loginRequiredForPromoCode = new SettingObservable<Boolean>(Boolean.class, KEY_LOGIN_REQUIRED_FOR_PROMO_CODE, true);
	
	public SettingObservable<Boolean> isCompuwareTrackingEnabled = new SettingObservable<Boolean>(Boolean.class, KEY_COMPUWARE_TRACKING_ENABLED, true);
}
