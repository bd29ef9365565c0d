package at.dradatro.server.comm.resources.data.settings;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class LiveTracking {
    private Integer maxNumberOfLocations;
    private Integer updateInterval;

    public Integer getMaxNumberOfLocations() {
        return maxNumberOfLocations;
    }

    public void setMaxNumberOfLocations(Integer maxNumberOfLocations) {
        this.maxNumberOfLocations = maxNumberOfLocations;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
