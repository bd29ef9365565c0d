/*
 * Keeps track of the promotional features a user has unlocked, both in an in-memory map and in the
 * app's default shared preferences, and answers whether a feature may be used. A redeem-code
 * response from the server is turned into a map from feature key to expiry time in milliseconds,
 * where -1 means the feature never expires. addPromoFeatures writes that map to memory and to
 * preferences under the key itself and under the key plus ".valid". Because "pro" is itself a
 * feature key, granting pro writes the same "pro" and "pro.valid" entries that isPro reads, and
 * that flag then overrides every per-feature check. Customization tokens are merged as semicolon
 * lists of name:timestamp entries, stored both with and without timestamps, and the plain form is
 * handed to Webservice. One instance is created lazily and loads the stored, unexpired features
 * when it is constructed.
 */
package com.dradatro.android.common.util.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.R;
import com.dradatro.android.common.data.PromoFeature;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.webservice.Webservice;

import java.util.HashMap;
import java.util.Map;

public class PromotionHelper {

    private static final String TAG = "PromotionHelper";

    /**
     * Shared instance built on the first getInstance call; it keeps the preferences obtained from
     * that first call's context.
     */
    private static PromotionHelper sInstance;

    /**
     * Field initializers, including the promoFeatures map, run before this body even though they
     * are declared further down. preferences must be assigned before loadStoredFeatures, because
     * both isPro and the loading loop read it.
     */
    private PromotionHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        promoFeatures.clear();
        loadStoredFeatures();
    }

    /**
     * Creates new instance if necessary
     */
    public static PromotionHelper getInstance(Context context) {
        // Only the context from the first call is used; contexts passed on later calls are ignored
        // once the instance exists.
        if (PromotionHelper.sInstance == null) {
            PromotionHelper.sInstance = new PromotionHelper(context);
        }

        return PromotionHelper.sInstance;
    }

    /**
     * Feature keys, which are supported for promotions
     */
    public static final String[] FEATURE_KEYS = {"voiceFeedback", "geoTagging",
        "noAds", "heartRate", "livetracking", "splittable", "workouts", "pro",
        "autopause", "earthview", "coloredtraces", "routes", "music",
        "offlinemaps", "cadencespeedsensor", "gradient", "smartwatch",
        "advancedstatistics", "historyfilter", "additionalsessionparameters",
        "coaching", "dehydration", "ghostrun", "orbitleaderboard" };

    /**
     * holds promotion features
     */
    private final HashMap<String, PromoFeature> promoFeatures = new HashMap<String, PromoFeature>();
    /**
     * access to stored promo features
     */
    private SharedPreferences preferences;

    /**
     * validates redeemPromoCodeResponse and fills map with all features that are available
     *
     * @param redeemPromoCodeResponse valid redeemPromoCodeResponse
     * @return HashMap<String, Long>. String is feature key, Long is validTo timestamp (in ms)
     */
    public final HashMap<String, Long> validateAndSetPromoFeatures(final RedeemPromoCodeResponse redeemPromoCodeResponse) {
        // The result holds only the keys this response grants, and it stays empty when the
        // response or its feature settings are null.
        final HashMap<String, Long> validPromoFeatures = new HashMap<String, Long>();
        if (redeemPromoCodeResponse != null && redeemPromoCodeResponse.getFeatures() != null) {
            Log.debug(PromotionHelper.TAG, "PromoFeature::validateAndSetPromoFeatures!");

            // A missing expiry becomes -1, which every expiry check in this class treats as
            // unlimited.
            Long validTo = redeemPromoCodeResponse.getValidTo();
            if (validTo == null) {
                validTo = (long) -1;
            }

            final AppFeatureSettings appFeatures = redeemPromoCodeResponse.getFeatures();

            // A null pro flag counts as not pro. When pro is granted, only the "pro" key is put
            // and the individual flags are not read.
            Boolean isSoftProTemp = redeemPromoCodeResponse.getFeatures().getPro();
            if (isSoftProTemp == null) {
                isSoftProTemp = false;
            }
            final boolean isSoftPro = isSoftProTemp;
            if (isSoftPro) {
                Log.info(PromotionHelper.TAG, "PromoFeature::validateAndSetPromoFeatures, isSoftPro!");
                validPromoFeatures.put("pro", validTo);
            }
            else {
                // Each flag below is added only when it is explicitly true; a null flag counts as
                // not granted. For example, geoTagging=true with heartRate=null yields only
                // "geoTagging" mapped to validTo.
                Boolean tempVal = null;

                tempVal = appFeatures.getGeoTagging();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("geoTagging", validTo);
                }

                tempVal = appFeatures.getHeartRate();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("heartRate", validTo);
                }

                tempVal = appFeatures.getLivetracking();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("livetracking", validTo);
                }

                tempVal = appFeatures.getNoAds();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("noAds", validTo);
                }

                tempVal = appFeatures.getVoiceFeedback();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("voiceFeedback", validTo);
                }

                tempVal = appFeatures.getWorkouts();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("workouts", validTo);
                }

                tempVal = appFeatures.getSplittable();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("splittable", validTo);
                }

                tempVal = appFeatures.getEarthview();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("earthview", validTo);
                }

                tempVal = appFeatures.getAutopause();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("autopause", validTo);
                }

                tempVal = appFeatures.getColoredtraces();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("coloredtraces", validTo);
                }

                tempVal = appFeatures.getRoutes();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("routes", validTo);
                }

                tempVal = appFeatures.getMusic();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("music", validTo);
                }

                tempVal = appFeatures.getCadencespeedsensor();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("cadencespeedsensor", validTo);
                }

                tempVal = appFeatures.getOfflinemaps();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("offlinemaps", validTo);
                }

                tempVal = appFeatures.getGradient();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("gradient", validTo);
                }

                tempVal = appFeatures.getSmartwatch();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("smartwatch", validTo);
                }

                tempVal = appFeatures.getAdvancedstatistics();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("advancedstatistics", validTo);
                }

                tempVal = appFeatures.getHistoryfilter();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("historyfilter", validTo);
                }

                tempVal = appFeatures.getAdditionalsessionparameters();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("additionalsessionparameters", validTo);
                }

                tempVal = appFeatures.getCoaching();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("coaching", validTo);
                }

                tempVal = appFeatures.getDehydration();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("dehydration", validTo);
                }

                tempVal = appFeatures.getGhostrun();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("ghostrun", validTo);
                }

                tempVal = appFeatures.getOrbitleaderboard();
                if ((tempVal != null && tempVal) || isSoftPro) {
                    validPromoFeatures.put("orbitleaderboard", validTo);
                }
            }
            // Every granted key shares the response's single validTo. The returned map is not
            // filtered afterwards, so with a validTo already in the past it still lists the keys
            // even though addPromoFeatures stores none of them.
            addPromoFeatures(validPromoFeatures, validTo,
                redeemPromoCodeResponse.getCustomizationToken(),
                redeemPromoCodeResponse.getCampaignId());
        }
        else {
            Log.info(PromotionHelper.TAG, "PromoFeature::validateAndSetPromoFeatures, no promoFeatures!");
        }
        return validPromoFeatures;
    }

    /**
     * Maps a feature key to its localized display string. Keys without a branch here, such as
     * "pro" and "splittable", come back unchanged, and so does any input when the context is null
     * or the key is null or empty.
     */
    public static String getFeatureName(final Context context, final String featureKey) {
        String featureName = featureKey;

        if (context != null && featureName != null && featureName.length() != 0) {

            if ("geoTagging".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_geo_tagging);
            }
            else if ("noAds".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_no_ads);
            }
            else if ("voiceFeedback".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_voice_feedback);
            }
            else if ("heartRate".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_heart_rate);
            }
            else if ("livetracking".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_livetracking);
            }
            else if ("autopause".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_autopause);
            }
            else if ("earthview".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_earthview);
            }
            else if ("coloredtraces".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_coloredtraces);
            }
            else if ("routes".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_routes);
            }
            else if ("music".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_music);
            }
            else if ("offlinemaps".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_offlinemaps);
            }
            else if ("cadencespeedsensor".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_cadencespeedsensor);
            }
            else if ("gradient".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_gradient);
            }
            else if ("smartwatch".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_smartwatch);
            }
            else if ("advancedstatistics".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_advancedstatistics);
            }
            else if ("historyfilter".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_historyfilter);
            }
            else if ("additionalsessionparameters".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_additionalsessionparameters);
            }
            else if ("coaching".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_coaching);
            }
            else if ("dehydration".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_dehydration);
            }
            else if ("ghostrun".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_ghostrun);
            }
            else if ("orbitleaderboard".equals(featureName)) {
                featureName = context.getString(R.string.promo_feature_orbitleaderboard);
            }

        }

        return featureName;
    }

    /**
     * Checks if feature with the specific key is enabled.
     *
     * @param featureKey Key of the feature (see PromotionHelper.FEATURE_KEYS)
     * @return true, if featureKey is valid and available
     */
    public final boolean isFeatureEnabled(final String featureKey) {
        boolean isFeatureEnabled = false;

        // An unexpired pro flag enables every key, including unknown keys and null.
        if (isPro()) {
            // the pro flag is set for the user
            isFeatureEnabled = true;
        }
        else {
            // A key with no loaded or added entry is disabled. Otherwise the answer comes entirely
            // from the entry's own isValid.
            final PromoFeature feature = promoFeatures.get(featureKey);
            if (feature != null) {
                isFeatureEnabled = feature.isValid();
            }
        }

        // return result
        return isFeatureEnabled;
    }

    /**
     * @return true, if user is a valid PRO user (for example, not expired)
     */
    public final boolean isPro() {
        // When "pro.valid" is absent it defaults to 0, so a stored pro flag without a time counts
        // as expired. A time equal to the current moment also counts as expired; only -1 never
        // expires.
        boolean isPro = preferences.getBoolean("pro", false);
        if (isPro) {
            final long validTo = preferences.getLong("pro.valid", 0);
            if (validTo != -1 && validTo <= System.currentTimeMillis()) {
                // expired --> set pro false
                isPro = false;
            }
        }

        return isPro;
    }

    /**
     * load stored promo features from settings
     */
    private void loadStoredFeatures() {
        boolean isFeatureStored;
        long validTo = 0;

        // For a pro user nothing is loaded and the map stays empty, so isFeatureEnabled answers
        // from the pro flag alone.
        if (!isPro()) {
            for (final String featureKey : PromotionHelper.FEATURE_KEYS) {
                isFeatureStored = preferences.getBoolean(featureKey, false);
                if (isFeatureStored) {
                    // A missing ".valid" entry defaults to 0 and is skipped as expired. Here a
                    // time equal to now is still loaded, because the comparison is >=.
                    validTo = preferences.getLong(featureKey + ".valid", 0); // ms
                    if (validTo == -1 || validTo >= System.currentTimeMillis()) {
                        // set feature
                        promoFeatures.put(featureKey, new PromoFeature(isFeatureStored, validTo));
                        // The stored plain token is handed to Webservice only when at least one
                        // stored feature is still valid; with several valid features it is set
                        // again for each one.
                        final String webServiceToken = preferences.getString("promoCustomizationToken", null);
                        if (webServiceToken != null) {
                            Webservice.setCustomizationToken(webServiceToken);
                        }

                    }
                }
            }
        }
    }

    /**
     * sets promo feature and validTo
     */
    public final void addPromoFeatures(final Map<String, Long> promoFeatures,
                                       final Long validTo,
                                       final String customizationToken,
                                       final Integer campaignId) {
        Log.debug(PromotionHelper.TAG, "DradatroApplicationStatus::addPromoFeatures");

        // An empty map changes nothing: no feature, token or campaign id is stored.
        if (!promoFeatures.isEmpty()) {
            for (final String featureKey : promoFeatures.keySet()) {
                // Unboxing means every value in the map must be non-null, otherwise this line
                // throws a NullPointerException.
                final long featureValidTo = promoFeatures.get(featureKey);
                // Skips entries whose time has already passed, and keys that CommonUtils.contains
                // does not find in FEATURE_KEYS. For example, a time of now minus one millisecond
                // is skipped, while -1 is always kept.
                if ((featureValidTo != -1 && featureValidTo <= System.currentTimeMillis())
                    || !CommonUtils.contains(PromotionHelper.FEATURE_KEYS, featureKey)) {
                    continue;
                }

                Log.debug(PromotionHelper.TAG, "PromoSettings::addPromoFeature: add: " + featureKey + ", validTo: "
                    + featureValidTo);

                // set feature
                final PromoFeature feature = this.promoFeatures.get(featureKey);
                // An existing entry is updated in place, so its validTo is overwritten even when
                // the new time is earlier than the old one.
                if (feature == null) {
                    final PromoFeature promoFeature = new PromoFeature(true, featureValidTo);
                    this.promoFeatures.put(featureKey, promoFeature);
                }
                else {
                    if (!feature.isEnabled()) {
                        feature.setEnabled(true);
                    }
                    feature.setValidTo(featureValidTo);
                }

                // and store the feature to settings
                final SharedPreferences.Editor e = preferences.edit();
                e.putBoolean(featureKey, true);
                e.putLong(featureKey + ".valid", featureValidTo);
                e.commit();
            }

            // The stored timestamped token is read first, then the plain token, then an empty
            // string. Entries stored without a time get -1, and expired ones are dropped by
            // buildTimeStampMap.
            final Long tempValidTo = (validTo != null) ? validTo : (long) -1;

            // get localCustomizationToken as HashMap
            final HashMap<String, Long> tokenWithTimeStamps = buildTimeStampMap(preferences
                .getString("promoCustomizationTokenWithTimeStamps",
                    preferences.getString("promoCustomizationToken", "")), (long) -1
            );

            // update, if necessary
            if (customizationToken != null) {
                // New entries replace old entries with the same name. For example, stored
                // "a:100;b" merged with token "b" and validTo 5000 gives b=5000, and gives a=100
                // only if that time is still in the future.
                tokenWithTimeStamps.putAll(buildTimeStampMap(customizationToken, tempValidTo));
            }

            // webserviceToken, without timestamp. This token can be stored in webservice
            final StringBuilder webserviceCustToken = new StringBuilder();
            // localToken with timeStamps
            final StringBuilder localCustToken = new StringBuilder();
            // parse map again
            int i = 0;
            // The counter puts a separator between entries but not after the last one. For
            // example, {a=-1, b=5000} produces "a;b" and "a:-1;b:5000"; entry order follows
            // HashMap iteration and is not fixed.
            for (final String key : tokenWithTimeStamps.keySet()) {
                webserviceCustToken.append(key);
                localCustToken.append(key + ":" + tokenWithTimeStamps.get(key));
                i++;

                if (i < tokenWithTimeStamps.keySet().size()) {
                    webserviceCustToken.append(";");
                    localCustToken.append(";");
                }
            }

            final String custTokenWebservice = webserviceCustToken.toString();
            final String custTokenLocal = localCustToken.toString();

            // store tokens
            preferences.edit().putString("promoCustomizationToken", custTokenWebservice).commit();
            // Both forms are stored. The plain one is the fallback read above and is also the
            // token loadStoredFeatures passes to Webservice.
            preferences.edit().putString("promoCustomizationTokenWithTimeStamps", custTokenLocal).commit();

            Log.debug(PromotionHelper.TAG, "DradatroApplicationStatus::addPromoFeatures, webServiceCustomizationToken: "
                + custTokenWebservice);
            Log.debug(PromotionHelper.TAG, "DradatroApplicationStatus::addPromoFeatures, localCustomizationToken: "
                + custTokenLocal);

            // This runs even when customizationToken is null, passing along the stored tokens
            // after they have been rewritten without expired entries.
            Webservice.setCustomizationToken(custTokenWebservice);

            // A null campaign id leaves any previously stored id unchanged.
            if (campaignId != null) {
                preferences.edit().putInt("campaignId", campaignId).commit();
            }

        }
    }

    /**
     * builds time stamp map from a semicolon separated list
     *
     * @param csv semicolon separated values (feature or feature:validTo)
     * @param defaultValidTo validTo used for entries without a timestamp
     * @return hash map
     */
    private static HashMap<String, Long> buildTimeStampMap(String csv, Long defaultValidTo) {
        long featureValidTime, now;

        // seperated promo features of promoCustomizationToken
        String[] seperatedPromoFeatures;

        // now in ms
        now = System.currentTimeMillis();

        // new time stamp HashMap
        HashMap<String, Long> timeStampMap = new HashMap<String, Long>();

        // prepare token
        seperatedPromoFeatures = csv.split(";");
        // integrate tokens to feature map
        for (final String promoFeatureWithTimestamp : seperatedPromoFeatures) {

            // seperate timestamp from feature name
            if (promoFeatureWithTimestamp.length() > 0) {

                // Empty segments, from an empty csv or from ";;", are skipped by the length check
                // above. Segments containing more than one colon fall through to the default case
                // and are dropped.
                final String[] promoFeature = promoFeatureWithTimestamp.split(":");
                switch (promoFeature.length) {

                case 1: // no time stamp
                    // Stored tokens are parsed with -1 here, so their untimed entries never
                    // expire, while a newly redeemed token takes the response's validTo.
                    timeStampMap.put(promoFeature[0], defaultValidTo);
                    break;

                case 2: // with time stamp
                    try {
                        // The time must be -1 or strictly later than now, so a time equal to now
                        // is dropped as expired. An unparsable time is logged and its entry is
                        // dropped.
                        featureValidTime = Long.parseLong(promoFeature[1]);
                        if (featureValidTime == -1 || featureValidTime > now) {
                            // feature unlimited or still valid
                            timeStampMap.put(promoFeature[0], Long.parseLong(promoFeature[1]));
                        }
                        else {
                            // feature expired. remove feature
                            Log.debug(PromotionHelper.TAG,
                                "DradatroApplicationStatus::getCustomizationTokenInfo");
                        }
                    }
                    catch (Exception e) {
                        Log.error(PromotionHelper.TAG,
                            "DradatroApplicationStatus::getCustomizationTokenInfo, failed to parse validTo Field", e);
                    }
                    break;

                default:
                    break;

                }

            }
        }
        // The result is never null, but it may be empty.
        return timeStampMap;
    }


    /**
     * Returns the live internal map rather than a copy, so changes made by callers directly alter
     * what isFeatureEnabled reports.
     */
    public final Map<String, PromoFeature> getPromoFeatures() {
        return promoFeatures;
    }

}
