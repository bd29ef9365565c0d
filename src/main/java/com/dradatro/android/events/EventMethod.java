/*
 * Names each app event by the listener method meant to handle it; getName returns that method
 * name.
 */
package com.dradatro.android.events;

/**
 * The app's events, each with the name of the listener method that handles it.
 */
public enum EventMethod {
    /**
     * Nothing here ties the strings to real methods, so the compiler checks neither their spelling
     * nor whether such methods exist.
     */
    ADD_GEOTAGGED_PHOTO("onAddGeoTaggedPhoto"),
    DETAIL_TRACE_LOADED("onDetailTraceLoaded"),
    INVALID_SESSION("onInvalidSession"),
    PAUSE_SESSION("onPauseSession"),
    PLAY_PLAYLIST("onPlayPlaylist"),
    PRE_START_SESSION("onPreStartSession"),
    REMAINING_SENSOR_VALUES_RECEIVED("onRemainingSensorValuesReceived"),
    RESUME_SESSION("onResumeSession"),
    SENSOR_DISCONNECTED("onSensorDisconnected"),
    SENSOR_STATUS_CHANGED("onSensorStatusChanged"),
    SENSOR_VALUE_RECEIVED("onSensorValueReceived"),
    SESSION_COMPLETED("onSessionCompleted"),
    SESSION_PAUSED("onSessionPaused"),
    /**
     * Maps to onRecoverSession rather than a name built from the constant, so the method names
     * cannot be derived from the constant names.
     */
    SESSION_RECOVERY("onRecoverSession"),
    SESSION_RESUMED("onSessionResumed"),
    SESSION_STARTED("onSessionStarted"),
    SESSION_TIME_CHANGED("onSessionTimeChanged"),
    SPLIT_ITEM_CHANGED("onSplitItemChanged"),
    START_SESSION("onStartSession"),
    STOP_SESSION("onStopSession");

    /**
     * Differs from Enum.name(): getName returns the handler method name, and name() returns the
     * constant.
     */
    private final String name;

    EventMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
