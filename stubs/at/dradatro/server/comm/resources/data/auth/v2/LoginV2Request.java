/*
 * Plain value holder for a login request's fields: each setter stores its argument and each getter
 * returns it, with no checks.
 */
package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class LoginV2Request {
    private String username;
    private String password;
    private String grantType;
    private String clientId;
    private String clientSecret;
    private LoginV2RequestMe me;
    private LoginV2RequestConnectUser connectUser;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public LoginV2RequestMe getMe() {
        return me;
    }

    public void setMe(LoginV2RequestMe me) {
        this.me = me;
    }

    public LoginV2RequestConnectUser getConnectUser() {
        return connectUser;
    }

    public void setConnectUser(LoginV2RequestConnectUser connectUser) {
        this.connectUser = connectUser;
    }
}
