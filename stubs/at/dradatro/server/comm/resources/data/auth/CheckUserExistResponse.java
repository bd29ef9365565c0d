package at.dradatro.server.comm.resources.data.auth;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class CheckUserExistResponse {
    private Boolean exists;

    public Boolean getExists() {
        return exists;
    }

    public void setExists(Boolean exists) {
        this.exists = exists;
    }
}
