/*
 * Groups the app's general settings as public SettingObservable fields. Each field is paired with
 * a public string key constant, which is passed to its constructor along with the value's class
 * and a starting value. Code elsewhere reads or changes a setting through the field and can refer
 * to the same entry by its key constant. The fields are created per instance whenever a
 * GeneralSettings is constructed; the class has no methods and imposes no call order. Three prefix
 * constants in the middle have no field of their own and are combined with further text by other
 * code.
 */
package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

/**
 * Holds general settings values.
 */
public class GeneralSettings {

    public static final String KEY_ONLINE = "Online";
    /**
     * The generic type, the class literal and the third argument must agree, here Boolean with a
     * Boolean starting value of true. The constructor receives the class separately from the type
     * argument, so the compiler cannot check that these two match.
     */
    public SettingObservable<Boolean> isOnline = new SettingObservable<Boolean>(
            Boolean.class, KEY_ONLINE, true);

    public static final String KEY_AUTO_UPLOAD = "AutoUpload";
    public SettingObservable<Boolean> autoUpload = new SettingObservable<Boolean>(
            Boolean.class, KEY_AUTO_UPLOAD, true);

    public static final String KEY_APP_RATING_TIMESTAMP = "AppRatingTimestamp";
    /**
     * The starting value is written 0l, which is a long literal and the same as 0L. A plain 0 is
     * an int, and Java will not box an int into a Long, so the call would not compile.
     */
    public SettingObservable<Long> appRatingTimestamp = new SettingObservable<Long>(
            Long.class, KEY_APP_RATING_TIMESTAMP, 0l);

    public static final String KEY_APP_RATING_ENABLED = "AppRatingEnabled";
    public SettingObservable<Boolean> appRatingEnabled = new SettingObservable<Boolean>(
            Boolean.class, KEY_APP_RATING_ENABLED, true);

    public static final String KEY_APP_RATING_LAST_DISPLAY_TIME = "AppRatingLastDisplayTime";
    public SettingObservable<Long> appRatingLastDisplayTime = new SettingObservable<Long>(
            Long.class, KEY_APP_RATING_LAST_DISPLAY_TIME, 0l);

    public static final String KEY_APP_RATING_RATED_VERSION = "AppRatingRatedVersion";
    /**
     * Integer settings take plain int literals such as 0, which box directly to Integer. The class
     * literal must still be Integer.class to match the declared type.
     */
    public SettingObservable<Integer> appRatingRatedVersionCode = new SettingObservable<Integer>(
            Integer.class, KEY_APP_RATING_RATED_VERSION, 0);

    public static final String KEY_FACEBOOK_INVITE_ENABLED = "FacebookInviteEnabled";
    public SettingObservable<Boolean> facebookFriendsInviteEnabled = new SettingObservable<Boolean>(
            Boolean.class, KEY_FACEBOOK_INVITE_ENABLED, true);

    public static final String KEY_FACEBOOK_SDK_UPGRADED = "FacebookSdkUpgraded";
    public SettingObservable<Boolean> facebookSdkUpgraded = new SettingObservable<Boolean>(
            Boolean.class, KEY_FACEBOOK_SDK_UPGRADED, false);

    public static final String KEY_VERSION_CODE = "VersionCode";
    public SettingObservable<Integer> versionCode = new SettingObservable<Integer>(
            Integer.class, KEY_VERSION_CODE, -1);

    public static final String KEY_IS_UPGRADE = "IsUpgrade";
    public SettingObservable<Boolean> isUpgrade = new SettingObservable<Boolean>(
            Boolean.class, KEY_IS_UPGRADE, false);

    public static final String KEY_APP_INVITES_COMPLETED = "AppInvitesCompleted";
    public SettingObservable<Integer> appInvitesCompleted = new SettingObservable<Integer>(
            Integer.class, KEY_APP_INVITES_COMPLETED, 0);

    public static final String KEY_APP_INVITES_USERS = "AppInvitesUsers";
    public SettingObservable<Integer> appInvitesUsers = new SettingObservable<Integer>(
            Integer.class, KEY_APP_INVITES_USERS, 0);

    public static final String KEY_WS_ACCESS_TOKEN = "WebServiceAccessToken";
    public SettingObservable<String> webserviceAccessToken = new SettingObservable<String>(
            String.class, KEY_WS_ACCESS_TOKEN, "");

    /**
     * GeneralSettings.KEY_LOGIN ("LoginTracked") is a different constant from
     * SettingsViewModel.KEY_LOGIN ("login"). Code that uses both must qualify the name to get the
     * intended one.
     */
    public static final String KEY_LOGIN = "LoginTracked";
    public SettingObservable<Boolean> loginTracked = new SettingObservable<Boolean>(
            Boolean.class, KEY_LOGIN, false);

    /**
     * Skipped login.
     */
    public static final String KEY_LOGIN_SKIP = "SkipLoginTracked";
    public SettingObservable<Boolean> loginSkipTracked = new SettingObservable<Boolean>(
            Boolean.class, KEY_LOGIN_SKIP, false);

    public static final String KEY_AUTO_SHARE_FACEBOOK = "AutoShareFacebook";
    public SettingObservable<Boolean> autoShareFacebook = new SettingObservable<Boolean>(
            Boolean.class, KEY_AUTO_SHARE_FACEBOOK, false);

    public static final String KEY_AUTO_SHARE_TWITTER = "AutoShareTwitter";
    public SettingObservable<Boolean> autoShareTwitter = new SettingObservable<Boolean>(
            Boolean.class, KEY_AUTO_SHARE_TWITTER, false);

    public static final String KEY_PLAYLIST_ID = "PlaylistId";
    /**
     * The -1L needs its L suffix for the same boxing reason as the 0l literals above; a bare -1
     * would not convert to Long.
     */
    public SettingObservable<Long> playlistId = new SettingObservable<Long>(
            Long.class, KEY_PLAYLIST_ID, -1L);

    public static final String KEY_PLAYLIST_NAME = "PlaylistName";
    public SettingObservable<String> playlistName = new SettingObservable<String>(
            String.class, KEY_PLAYLIST_NAME, "");

    public static final String KEY_PLAYLIST_ARTWORK_URI = "PlaylistArtworkUri";
    public SettingObservable<String> playlistArtworkUri = new SettingObservable<String>(
            String.class, KEY_PLAYLIST_ARTWORK_URI, "");

    /**
     * Private, unlike the other keys, and its value starts in lower case, so outside code reaches
     * this setting only through useDradatroMusic.
     */
    private static final String KEY_USE_DRADATRO_MUSIC = "useDradatroMusic";
    public SettingObservable<Boolean> useDradatroMusic = new SettingObservable<Boolean>(
            Boolean.class, KEY_USE_DRADATRO_MUSIC, false);

    /**
     * This key constant lacks the KEY_ prefix that the others use, so a search for KEY_ constants
     * misses it.
     */
    public static final String IS_FIRST_VIEW_AFTER_LOGIN = "IsFirstViewAfterLogin";
    public SettingObservable<Boolean> isFirstViewAfterLogin = new SettingObservable<Boolean>(
            Boolean.class, IS_FIRST_VIEW_AFTER_LOGIN, false);

    public static final String KEY_HAS_SEEN_WELCOME_TOUR = "HasSeenWelcomeTour";
    public SettingObservable<Boolean> hasSeenWelcomeTour = new SettingObservable<Boolean>(
            Boolean.class, KEY_HAS_SEEN_WELCOME_TOUR, false);

    public static final String KEY_HAS_SEEN_LIVE_TRACKING = "HasSeenLiveTracking";
    public SettingObservable<Boolean> hasSeenLiveTracking = new SettingObservable<Boolean>(
            Boolean.class, KEY_HAS_SEEN_LIVE_TRACKING, false);

    /**
     * These three prefixes have no SettingObservable field in this class. Each ends with a dot, so
     * any text appended to it forms a separate dotted key.
     */
    public static final String PREFIX_STORY_RUN_USAGES = "StoryRunUsage.";
    public static final String PREFIX_SHARE_APP_USAGES = "ShareAppUsage.";
    public static final String PREFIX_STATISTIC_SPORT_TYPE_SELECTED = "StatisticSportTypeSelected.";

    public static final String KEY_FORCE_FB_LOGIN = "ForceFbLogin";
    public SettingObservable<Boolean> forceFacebookLogin = new SettingObservable<Boolean>(
            Boolean.class, KEY_FORCE_FB_LOGIN, false);

    /**
     * A 3-2-1 countdown runs before a session starts.
     */
    public static final String KEY_COUNT_DOWN_BEFORE_START = "CountDownBeforeStart";
    /**
     * This is one of five Boolean settings here that start as true; the others are isOnline,
     * autoUpload, appRatingEnabled and facebookFriendsInviteEnabled.
     */
    public SettingObservable<Boolean> countDownBeforeStart = new SettingObservable<Boolean>(
            Boolean.class, KEY_COUNT_DOWN_BEFORE_START, true);

    /**
     * Whether Google Play services (and so Google Maps) can be used on this device; false until the
     * app has checked.
     */
    public static final String KEY_PLAY_SERVICES_AVAILABLE = "PlayServicesAvailable";
    public SettingObservable<Boolean> playServicesAvailable = new SettingObservable<Boolean>(
            Boolean.class, KEY_PLAY_SERVICES_AVAILABLE, false);

    /**
     * Whether the session screen locks itself when a session starts.
     */
    public static final String KEY_ENABLE_SCREEN_LOCK = "EnableScreenLock";
    public SettingObservable<Boolean> enableScreenLock = new SettingObservable<Boolean>(
            Boolean.class, KEY_ENABLE_SCREEN_LOCK, false);

    /**
     * After taking a geotagged photo, the user is asked for a note to go with it.
     */
    public static final String KEY_ENTER_NOTICE_FOR_GEO_TAGGING = "EnterNoticeForGeoTagging";
    /**
     * The field name has a lower-case f while its key constant and key value do not, so a search
     * by one spelling misses the other.
     */
    public SettingObservable<Boolean> enterNoticeforGeoTagging = new SettingObservable<Boolean>(
            Boolean.class, KEY_ENTER_NOTICE_FOR_GEO_TAGGING, false);

    /**
     * The session is paused while the camera is open for a geotagged photo.
     */
    public static final String KEY_PAUSE_DURING_GEO_TAGGING = "PauseDuringGeoTagging";
    public SettingObservable<Boolean> pauseDuringGeoTagging = new SettingObservable<Boolean>(
            Boolean.class, KEY_PAUSE_DURING_GEO_TAGGING, false);

    /**
     * Full path of the audio file played as power song; empty until the user chooses one.
     */
    public static final String KEY_POWER_SONG_PATH_AND_FILE = "PowerSongPathAndFile";
    public SettingObservable<String> powerSongPathAndFile = new SettingObservable<String>(
            String.class, KEY_POWER_SONG_PATH_AND_FILE, "");

    /**
     * Address of the app's server for this installation (e.g. a local stand-in); empty: the
     * app's own server. Read through ProjectConfiguration.useCustomBaseUrl/getCustomBaseUrl.
     */
    public static final String KEY_CUSTOM_BASE_URL = "customBaseUrl";
    /**
     * Apart from useDradatroMusic, this is the only key value here that starts in lower case. A
     * capitalised spelling of it names a different key.
     */
    public SettingObservable<String> customBaseUrl = new SettingObservable<String>(
            String.class, KEY_CUSTOM_BASE_URL, "");
}
