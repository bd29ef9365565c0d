package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class LoginV2RequestConnectUser {
    private Integer id;
    private String accessToken;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
