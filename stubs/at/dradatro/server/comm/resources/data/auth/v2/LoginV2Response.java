package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class LoginV2Response {
    private String accessToken;
    private at.dradatro.server.comm.resources.data.user.UserData me;
    private ConflictingUser conflictingUser;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public at.dradatro.server.comm.resources.data.user.UserData getMe() {
        return me;
    }

    public void setMe(at.dradatro.server.comm.resources.data.user.UserData me) {
        this.me = me;
    }

    public ConflictingUser getConflictingUser() {
        return conflictingUser;
    }

    public void setConflictingUser(ConflictingUser conflictingUser) {
        this.conflictingUser = conflictingUser;
    }
}
