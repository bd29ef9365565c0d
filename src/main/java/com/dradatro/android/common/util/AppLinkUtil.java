/*
 * Builds the store link for the pro app and appends tracking query parameters to URLs, reading all
 * switches and values from the ApplicationStatus project configuration.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.util.Log;

import com.dradatro.android.common.ApplicationStatus;

public class AppLinkUtil {
    public static String generateProAppStoreLink(Context context, String campaign, String content, String targetAppBranch, String targetAppFeatureSet) {

        String retval = "";

        // A null content becomes empty so the replace call below never receives null.
        if (null == content)
            content = "";

        // When link generation is off, the configured store link is returned as it is and
        // campaign, content and the target arguments are ignored.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isGeneratedAppStoreLinkEnabled()) {
            String app_store = ApplicationStatus.getInstance().getAppStore();
            String linkFormat = "http://{base_url}/apps/{platform}/{target_app_branch}/{target_app_feature_set}";
            if (ApplicationStatus.getInstance().getProjectConfiguration().isAppStoreLinkTrackingEnabled()) {
                // The tracking query is added only when tracking is enabled; placeholders not
                // replaced in this method stay in the string handed to
                // CommonUtils.processMobileUrl.
                linkFormat += "?utm_source={app_branch}.{app_feature_set}&utm_medium={platform}&utm_campaign={campaign}&utm_content={content}";
            }
            retval = CommonUtils.processMobileUrl(context, linkFormat.replace("{target_app_branch}", targetAppBranch).replace("{target_app_feature_set}", targetAppFeatureSet).replace("{app_store}", app_store).replace("{campaign}", campaign).replace("{content}", content));
        } else {
            retval = ApplicationStatus.getInstance().getProjectConfiguration().getAppStoreLink();
        }
        Log.d(ApplicationStatus.getInstance().getProjectConfiguration().getLogTag(), "AppLinkUtil::generateProAppStoreLink, url: " + retval);
        return retval;
    }

    public static String appendTrackingParams(String url, String campaign, String content) {
        String linkFormat = url;
        // Always appends with '?', so url is expected to have no query yet; campaign "c" and
        // content "x" on a pro build give
        // ?utm_source=<branch>.pro&utm_medium=android&utm_campaign=c&utm_content=x.
        linkFormat += "?utm_source={app_branch}.{app_feature_set}&utm_medium=android&utm_campaign={app_campaign}&utm_content={app_content}";

        linkFormat = linkFormat.replace("{app_branch}", ApplicationStatus.getInstance().getProjectConfiguration().getAppBranch()).replace("{app_feature_set}", ((ApplicationStatus.getInstance().getProjectConfiguration().isPro()) ? "pro" : "lite")).replace("{app_campaign}", campaign)
                        .replace("{app_content}", content);

        return linkFormat;
    }
}
