/*
 * Defines analytics events as subclasses of LocalyticsUtil.LocalyticsEvent, each filling its
 * attributes through putString and putBoolean and naming itself through getEventName. The sign-in
 * summary derives success and a connection label from the device when constructed. The share
 * summary starts with defaults and is completed later through setSharedVia and recordShare, and
 * getMoodName maps a numeric mood to a text label.
 */
package com.dradatro.android.common.localytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradatro.android.common.util.LocalyticsUtil;

public class LocalyticsConstants {
    public static class Events {

        public static class SignInSummaryEvent extends LocalyticsUtil.LocalyticsEvent {
            /**
             * A null reason means success: null gives Was Successful true and the reason "Sign-In
             * Successful"; a non-null reason such as "Login Permission Request Cancelled" gives
             * false and is stored as the reason text.
             */
            public SignInSummaryEvent(String typeOfSignIn, Context context, String reason) {
                putString("Type of Sign-in", typeOfSignIn);
                boolean wasSuccessful = reason == null;
                putBoolean("Was Successful", wasSuccessful);
                if (reason == null) {
                    reason = "Sign-In Successful";
                }
                putString("Reason for Login Failed", reason);
                // The context must supply the connectivity service; no active network, or one not
                // connected, is recorded as Disconnected.
                NetworkInfo ni = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (ni != null && ni.isConnected()) {
                    // Each network type maps to a label, with several types grouped as Cellular
                    // and unlisted ones as Unknown; every branch returns, so the Disconnected line
                    // below runs only when there is no connected network.
                    switch (ni.getType()) {
                        case 0:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            putString("Internet Connection", "Cellular");
                            return;
                        case 1:
                            putString("Internet Connection", "Wifi");
                            return;
                        case 6:
                            putString("Internet Connection", "Wimax");
                            return;
                        case 7:
                            putString("Internet Connection", "Bluetooth");
                            return;
                        case 8:
                            putString("Internet Connection", "Dummy");
                            return;
                        case 9:
                            putString("Internet Connection", "Ethernet");
                            return;
                        default:
                            putString("Internet Connection", "Unknown");
                            return;
                    }
                }
                putString("Internet Connection", "Disconnected");
            }

            @Override
            public final String getEventName() {
                return "Sign In Summary";
            }
        }

        public static class ShareEvent extends LocalyticsUtil.LocalyticsEvent {
            public ShareEvent(String type) {
                putString("Type", type);
            }

            @Override
            public final String getEventName() {
                return "Share";
            }
        }

        public static class ShareSummaryEvent extends LocalyticsUtil.LocalyticsEvent {
            /**
             * Decides whether recordShare reports Facebook as Not Connected.
             */
            private boolean facebookConnected = false;

            public ShareSummaryEvent(boolean facebookConnected) {
                this.facebookConnected = facebookConnected;
                // Defaults WhatsApp to false so the attribute is present even with no share there;
                // setSharedVia can later overwrite it with true.
                putBoolean("Shared via WhatsApp", false);
            }

            /**
             * Records that the ride was shared through the app the key names, e.g. "Shared via
             * Email".
             */
            public final void setSharedVia(String key) {
                putBoolean(key, true);
            }

            public final void recordShare(boolean isFacebookShared, boolean twitterShared, String mood, boolean completed, String sportType, String contentType) {
                // The Facebook attribute is a string or a boolean: an uncompleted Facebook share
                // gives Canceled and wins, otherwise no connection gives Not Connected, and only
                // with a connection is the flag itself stored. Example: isFacebookShared true and
                // completed false give Canceled even when facebookConnected is false.
                if (isFacebookShared && !completed) {
                    putString("Shared via Facebook", "Canceled");
                } else if (!facebookConnected) {
                    putString("Shared via Facebook", "Not Connected");
                } else {
                    putBoolean("Shared via Facebook", isFacebookShared);
                }
                putBoolean("Shared via Twitter", twitterShared);
                putString("Mood", mood);
                putBoolean("Completed Share", completed);
                putString("Sport Type", sportType);
                putString("Content Type", contentType);
            }

            @Override
            public final String getEventName() {
                return "Share Summary";
            }

            public static String getMoodName(int mood) {
                String moodName;
                // Only 1 to 4 have labels; any other value, including 0 or a negative number,
                // gives No Mood.
                switch (mood) {
                    case 1:
                        moodName = "Awsoome";
                        break;
                    case 2:
                        moodName = "SoSo";
                        break;
                    case 3:
                        moodName = "Sluggish";
                        break;
                    case 4:
                        moodName = "Injured";
                        break;
                    default:
                        moodName = "No Mood";
                        break;
                }
                return moodName;
            }
        }
    }
}
