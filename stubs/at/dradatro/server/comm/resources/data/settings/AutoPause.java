package at.dradatro.server.comm.resources.data.settings;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class AutoPause {
    private Integer minGpsAccuracyEnter;
    private Integer minGpsAccuracyExit;
    private Boolean allowed;

    public Integer getMinGpsAccuracyEnter() {
        return minGpsAccuracyEnter;
    }

    public Integer getMinGpsAccuracyExit() {
        return minGpsAccuracyExit;
    }

    public Boolean getAllowed() {
        return allowed;
    }
}
