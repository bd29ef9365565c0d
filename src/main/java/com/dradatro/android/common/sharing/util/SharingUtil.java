/*
 * Two static helpers for sharing. One maps known Android package names to short provider keys. The
 * other can personalize a share message with the logged-in user's first name.
 */
package com.dradatro.android.common.sharing.util;

import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.util.Locale;

public class SharingUtil {
    /**
     * Returns null for null and one key per known package, with both the Gmail and Exchange
     * packages mapping to "mail". Any other package name is returned unchanged.
     */
    public static String getProviderNameFromPackage(String packageName) {
        if (packageName == null) {
            return null;
        }

        if (packageName.equals("com.facebook.katana")) {
            return "facebook";
        } else if (packageName.equals("com.whatsapp")) {
            return "whatsapp";
        } else if (packageName.equals("com.twitter.android")) {
            return "twitter";
        } else if (packageName.equals("com.google.android.apps.plus")) {
            return "gplus";
        } else if (packageName.equals("com.google.android.gm") ||
                packageName.equals("com.google.android.exchange")) {
            return "mail";
        } else if (packageName.equals("com.android.mms")) {
            return "sms";
        } else {
            return packageName;
        }
    }

    /**
     * With mentionUser false, the message comes back unchanged. Otherwise a logged-in user's first
     * name and a space are prepended. If no user is logged in, only the first character is
     * upper-cased instead, so "great run" becomes "Great run". An empty message in that branch
     * makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    public static String prefixWithUserName(String message, boolean mentionUser) {
        //			Build the share text string (prepend username if we can)
        String prependText = message;

        if (mentionUser) {
            User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
            if (user.isUserLoggedIn()) {
                //	Logged in, so we can prepend the first name
                prependText = user.firstName.get() + " " + prependText;

            } else {
                //	No user data, capitalize the first letter of the string
                String firstLetter = String.valueOf(message.charAt(0)).toUpperCase(Locale.US);
                prependText = firstLetter + message.substring(1);
            }
        }

        return prependText;
    }
}
