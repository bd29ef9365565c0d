package at.dradatro.server.comm.resources.data.auth;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class RegisterUserRequest implements java.io.Serializable {
    private String email;
    private String password;
    private String tokenType;
    private String accessToken;
    private at.dradatro.server.comm.resources.data.user.UserData userData;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public at.dradatro.server.comm.resources.data.user.UserData getUserData() {
        return userData;
    }

    public void setUserData(at.dradatro.server.comm.resources.data.user.UserData userData) {
        this.userData = userData;
    }
}
