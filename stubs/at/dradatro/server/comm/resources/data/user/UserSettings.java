package at.dradatro.server.comm.resources.data.user;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class UserSettings {
    private Boolean jalriNoConnected;

    public Boolean getJalriNoConnected() {
        return jalriNoConnected;
    }
}
