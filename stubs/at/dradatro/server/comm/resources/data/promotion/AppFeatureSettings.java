/*
 * Plain holder of feature flags as Boolean objects, so a flag never set reads as null rather than
 * false; each getter returns its field unchecked, and only heartRate and livetracking have
 * setters.
 */
package at.dradatro.server.comm.resources.data.promotion;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class AppFeatureSettings {
    private Boolean pro;
    private Boolean geoTagging;
    private Boolean heartRate;
    private Boolean livetracking;
    private Boolean noAds;
    private Boolean voiceFeedback;
    private Boolean workouts;
    private Boolean autopause;
    private Boolean earthview;
    private Boolean coloredtraces;
    private Boolean routes;
    private Boolean music;
    private Boolean offlinemaps;
    private Boolean cadencespeedsensor;
    private Boolean gradient;
    private Boolean smartwatch;
    private Boolean advancedstatistics;
    private Boolean historyfilter;
    private Boolean additionalsessionparameters;
    private Boolean coaching;
    private Boolean dehydration;
    private Boolean ghostrun;
    private Boolean orbitleaderboard;
    private Boolean splittable;

    public Boolean getPro() {
        return pro;
    }

    public Boolean getGeoTagging() {
        return geoTagging;
    }

    public Boolean getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Boolean heartRate) {
        this.heartRate = heartRate;
    }

    public Boolean getLivetracking() {
        return livetracking;
    }

    public void setLivetracking(Boolean livetracking) {
        this.livetracking = livetracking;
    }

    public Boolean getNoAds() {
        return noAds;
    }

    public Boolean getVoiceFeedback() {
        return voiceFeedback;
    }

    public Boolean getWorkouts() {
        return workouts;
    }

    public Boolean getAutopause() {
        return autopause;
    }

    public Boolean getEarthview() {
        return earthview;
    }

    public Boolean getColoredtraces() {
        return coloredtraces;
    }

    public Boolean getRoutes() {
        return routes;
    }

    public Boolean getMusic() {
        return music;
    }

    public Boolean getOfflinemaps() {
        return offlinemaps;
    }

    public Boolean getCadencespeedsensor() {
        return cadencespeedsensor;
    }

    public Boolean getGradient() {
        return gradient;
    }

    public Boolean getSmartwatch() {
        return smartwatch;
    }

    public Boolean getAdvancedstatistics() {
        return advancedstatistics;
    }

    public Boolean getHistoryfilter() {
        return historyfilter;
    }

    public Boolean getAdditionalsessionparameters() {
        return additionalsessionparameters;
    }

    public Boolean getCoaching() {
        return coaching;
    }

    public Boolean getDehydration() {
        return dehydration;
    }

    public Boolean getGhostrun() {
        return ghostrun;
    }

    public Boolean getOrbitleaderboard() {
        return orbitleaderboard;
    }

    public Boolean getSplittable() {
        return splittable;
    }
}
