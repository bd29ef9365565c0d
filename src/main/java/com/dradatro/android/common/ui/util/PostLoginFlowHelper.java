/*
 * Drives what happens after a login and lets a chain of activities be reopened one after another.
 * After login, startActivityAfterLogin decides whether to show the main activity, a what's-new
 * screen and a registration-additions screen. On API 11 and above it starts each needed screen
 * directly; below 11 it packs their class names into a "parentActivityList" extra and starts only
 * the last one. A started activity can then call readParentActivities, which pops the last name
 * from that extra, and then startParentActivity, which starts the popped class with the rest of
 * the list, so the screens unwind in reverse order. readParentActivities must run first, because
 * startParentActivity does nothing until a parent class has been read.
 */
package com.dradatro.android.common.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dradatro.android.common.AppStartConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.ui.activities.RegistrationAdditionsActivity;
import com.dradatro.android.common.ui.activities.WhatsNewActivity;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PostLoginFlowHelper
{
	/**
	 * The activity whose Intent supplies the parent list and which starts every follow-up
	 * activity.
	 */
	private final DradatroBaseFragmentActivity activity;
	/**
	 * Class popped from the end of the parent list. It stays null when there is no extra, the list
	 * is empty or the name cannot be loaded, and then startParentActivity does nothing.
	 */
	private Class<?> parentActivityClass = null;
	/**
	 * Parent names left after the pop; this list is passed on unchanged to the next activity.
	 */
	private ArrayList<String> parentActivityNames;

	/**
	 * Creates a new PostLoginFlowHelper instance associated with the given Activity
	 * @param activity the Activity that holds a reference to this PostLoginFlowHelper
	 */
	public PostLoginFlowHelper(DradatroBaseFragmentActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Reads the parent activity list from an extra in the Activity's Intent and sets parentActivityClass to its last entry, which is then removed from the list.
	 */
	public final void readParentActivities()
	{
		// Both the extras bundle and the key are checked, so an activity opened outside the chain
		// simply keeps no parent.
		if ((activity.getIntent().getExtras() != null) && (activity.getIntent().getExtras().containsKey("parentActivityList")))
		{
			try
			{
				parentActivityNames = activity.getIntent().getExtras().getStringArrayList("parentActivityList");

				// Example: the list [Main, WhatsNew] sets parentActivityClass to WhatsNew and
				// leaves [Main] to pass on.
				if (!parentActivityNames.isEmpty())
				{
					parentActivityClass = Class.forName(parentActivityNames.get(parentActivityNames.size() - 1));
					// The name is removed only after Class.forName succeeds; on
					// ClassNotFoundException the list keeps its last name and no parent is set.
					parentActivityNames.remove(parentActivityNames.size() - 1);
				}
			}
			catch (ClassNotFoundException e)
			{

			}
		}
	}

	/**
	 * Starts the parent activity, if one is set, passing on the remaining parent activity list
	 */
	public final void startParentActivity()
	{
		if (parentActivityClass != null)
		{
			Intent intent = new Intent(activity, parentActivityClass);
			// The shortened list travels with the Intent so the parent can pop its own parent in
			// turn.
			intent.putStringArrayListExtra("parentActivityList", parentActivityNames);
			activity.startActivity(intent);
		}
	}

	/**
	 * Will be called after successful login.
	 * Looks if there has been an update, shows registration additions if necessary and shows main Activity.
	 */
	public final void startActivityAfterLogin(boolean consecutiveLogin)
	{
        // The project configuration's post-login hook runs first, before any settings are read or
        // any activity is started.
        ApplicationStatus.getInstance().getProjectConfiguration().onPostLogin(activity);
        AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();

		boolean userIsLoggedIn = ViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn();
        // This check must run before the next step stores the current version code; afterwards the
        // saved and installed codes would match and no what's-new screen would appear.
        boolean versionUpgraded = PostLoginFlowHelper.isVersionUpgraded(activity);

		try
		{
			// Stores the installed version code so that later logins see an upgrade only when the
			// app version changes again.
			ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.set(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

        boolean isRegistrationAdditionsAvailable = false;
		// Registration additions are shown only for a logged-in user, and only when the feature is
		// enabled and has at least one item.
		if (userIsLoggedIn && appStartConfiguration.isRegistrationAdditionsEnabled() && !appStartConfiguration.getRegistrationAdditions().isEmpty())
		{
			isRegistrationAdditionsAvailable = true;
		}
        Class<?> mainActivityClass = null;
        try
        {
            mainActivityClass = Class.forName(appStartConfiguration.getMainActivityClassName());
        }
        catch (ClassNotFoundException e)
        {
            Log.e(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "PostLoginFlowHelper::start, cannot find main activity class " + appStartConfiguration.getMainActivityClassName());
        }

        if (mainActivityClass != null && Build.VERSION.SDK_INT >= 11)
        {
            // The main activity is started only for a consecutive login; FLAG_ACTIVITY_CLEAR_TOP
            // brings an existing instance forward and removes the activities above it.
            if (consecutiveLogin)
            {
                Intent mainIntent = new Intent(activity, mainActivityClass);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("consecutiveLogin", true);
                activity.startActivity(mainIntent);
            }

            if (versionUpgraded)
            {
                Intent intent = new Intent(activity, WhatsNewActivity.class);
                activity.startActivity(intent);
            }

            if (isRegistrationAdditionsAvailable)
            {
                Intent intent = new Intent(activity, RegistrationAdditionsActivity.class);
                activity.startActivity(intent);
            }
        }

        else if (mainActivityClass != null && Build.VERSION.SDK_INT < 11)
        {
            // Below API 11 only one activity is started; the others are listed by name in the same
            // order the newer path would start them.
            ArrayList<String> parentList = new ArrayList<String>();

            if (consecutiveLogin)
            {
                parentList.add(mainActivityClass.getName());
            }

            if (versionUpgraded)
            {
                parentList.add(WhatsNewActivity.class.getName());
            }

            if (isRegistrationAdditionsAvailable)
            {
                parentList.add(RegistrationAdditionsActivity.class.getName());
            }

            // Example: a consecutive login with an upgrade and no additions gives [Main,
            // WhatsNew], so WhatsNew is started with [Main] as its parent list.
            if (!parentList.isEmpty())
            {
                Class<?> startClass = null;
                try
                {
                    startClass = Class.forName(parentList.get(parentList.size() - 1));
                    parentList.remove(parentList.size() - 1);
                }
                catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                }

                // In this path the consecutiveLogin extra is set to true on the started activity
                // whatever the argument's value.
                Intent intent = new Intent(activity, startClass);
                intent.putStringArrayListExtra("parentActivityList", parentList);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("consecutiveLogin", true);
                activity.startActivity(intent);
            }
        }
	}

    /**
     * Reports an upgrade only when what's-new items exist, the platform is not "BLACKBERRY" and
     * the saved version code is below the installed one.
     */
    public static boolean isVersionUpgraded(Context context)
    {
        boolean versionUpgraded = false;

        AppStartConfiguration appStartConfiguration = ApplicationStatus.getInstance().getProjectConfiguration().getAppStartConfiguration();
        if ((appStartConfiguration.getWhatsNewItems() != null) && (!appStartConfiguration.getWhatsNewItems().isEmpty()))
        {
            if (ApplicationStatus.getInstance().getPlatform().equals("BLACKBERRY"))
            {
                versionUpgraded = false;
            }
            else
            {
                // If the package info cannot be read, the result stays false.
                try
                {
                    int codeVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    int savedVersionCode = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().versionCode.get();

                    if (savedVersionCode < codeVersionCode)
                    {
                        // A saved code of -1 counts as an upgrade only when isUpgrade is true; any
                        // other lower saved code counts. Example: saved 4 and installed 5 gives
                        // true, while saved -1 and installed 5 with isUpgrade false gives false.
                        if (savedVersionCode == -1 && ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isUpgrade.get())
                        {
                            versionUpgraded = true;
                        }
                        else
                        {
                            versionUpgraded = savedVersionCode != -1;
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
            }
        }

        return versionUpgraded;
    }
}
