package at.dradatro.server.comm.resources.data.ext.mfp;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class ConnectMfpRequest {
    private String userId;
    private String accessToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
