/*
 * Gathers the string keys of settings screen entries and holds the settings objects those entries
 * read from, handing them out through getters. getUserSettings creates its User on first call and
 * returns that same instance afterwards. getGeneralSettings only returns what a subclass or
 * same-package code has stored in the protected field, since nothing here assigns it.
 */
package com.dradatro.android.common.viewmodel;


/**
 * Transmits settings values to Views
 */
public class SettingsViewModel {

	/**
	 * These keys are separate from GeneralSettings' keys and mix styles: lower case with
	 * underscores, camel case and capitalised. New code must copy each value exactly.
	 */
	public static final String KEY_PROMO_CODE = "promocode";
	public static final String KEY_FEEDBACK_RT = "feedback";
	public static final String KEY_RATE_US = "rate_us";
	public static final String KEY_ABOUT = "about";
	public static final String KEY_ABOUT_FAQ = "about_faq";
	public static final String KEY_ABOUT_DRADATRO = "about_dradatro";
	public static final String KEY_SUPPORT = "support";
	public static final String KEY_LIKE_BUTTON = "like_button";
	public static final String KEY_FOLLOW_TWITTER = "followTwitter";
	public static final String KEY_FOLLOW_GPLUS = "followGplus";
	public static final String KEY_LICENSE = "license";
	public static final String KEY_MORE_DRADATRO_APPS = "MoreApps";
	public static final String KEY_PARTNERS = "partners";
	public static final String KEY_USER_PROFILE = "UserProfile";
	public static final String KEY_NOTIFICATION_SETTINGS = "NotificationSettings";
	public static final String KEY_USER_DATA = "userData";
	/**
	 * This has the same constant name as GeneralSettings.KEY_LOGIN but a different value, "login".
	 */
	public static final String KEY_LOGIN = "login";
	public static final String KEY_GO_TO_SHOP = "shop";
	public static final String KEY_FAQ_TOUR = "FaqTour";
	public static final String KEY_SOCIAL_NETWORK_ACCOUNTS = "social_network_accounts";
	public static final String KEY_VIDEO = "dradatroFitnessVideos";
	public static final String KEY_GENERAL_SETTINGS = "GeneralSettings";
	public static final String KEY_VOICE_FEEDBACK = "voiceFeedbackSettings";
	public static final String KEY_UNITS = "Units";
	public static final String KEY_WHATS_NEW_TOUR = "ShowWhatsNewTour";

	protected GeneralSettings generalSettings;
	protected User userSettings;
	protected VoiceFeedbackSettings voiceFeedbackSettings;
	protected AppSettings appSettings;

	/**
	 * @return the general settings
	 */
	public GeneralSettings getGeneralSettings() {
		return generalSettings;
	}

	/**
	 * @return the userSettings
	 */
	public User getUserSettings() {
		// The User is created lazily, so the field can be null before the first call. Subclasses
		// should go through this getter rather than reading the field directly.
		if (userSettings == null) {
			userSettings = new User();
		}
		return userSettings;
	}

	public VoiceFeedbackSettings getVoiceFeedbackSettings() {
		return null;
	}

    public AppSettings getAppSettings()
    {
    	return null;
    }

    public void setAppSettings(AppSettings appSettings)
    {
    }
}
