package com.dradatro.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.OldWhatsNewActivity;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.List;

public class WhatsNewUtil {

	/**
	 * Determine if the "What's New" screen should be shown on start.
	 *
	 * @param context this is used to get the Versioncode of the installed app
	 * @return true if it should be shown
	 */
	public static boolean shouldShowWhatsNew(Context context) {
		// The What's New screen is never shown for the BLACKBERRY value or when there are no news
		// pages.
		if (ApplicationStatus.getInstance().getAppStore().equals("BLACKBERRY")) {
			return false;
		}

		ApplicationStatus.getInstance().getProjectConfiguration();
		List<WhatsNewViewModel> newsPages = ApplicationStatus.getInstance().getProjectConfiguration().getWhatsNewProvider().getWhatsNewModels();
		if (newsPages == null || newsPages.size() == 0) {
			return false;
		}

		try {
			// installed Versioncode compared to the stored one
			int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			int lastversion = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.get();
			// Example: stored 41 and installed 42 shows the screen with isUpgrade true; a stored -1
			// shows it with isUpgrade false. The version is only saved by startWhatsNew, so this
			// stays true until then.
			if (lastversion < version) {
				ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isUpgrade.set(lastversion != -1);
				return true;
			}
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Use this method to start the "What's New" screen manually. It will save the current Versioncode so it can be
	 * determine later when the app was updated
	 *
	 * @param callingActivity the calling activity
	 */
	public static void startWhatsNew(Activity callingActivity, Class<?> callerClass) {
		// Save Versioncode to Settings
		try {
			// If the package lookup fails, no version is saved but the screen still starts.
			ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(callingActivity.getPackageManager().getPackageInfo(callingActivity.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		Intent intent = new Intent(callingActivity.getApplicationContext(), OldWhatsNewActivity.class);

		if (callerClass != null) {
			intent.putExtra("class", callerClass.getCanonicalName());
		}
		intent.putExtra("fr", true);
		intent.putExtra("showLogo", false);
		callingActivity.startActivity(intent);
	}
}
