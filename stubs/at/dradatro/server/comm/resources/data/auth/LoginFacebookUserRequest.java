package at.dradatro.server.comm.resources.data.auth;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class LoginFacebookUserRequest {
    private String accessToken;
    private String tokenType;
    private java.util.List additionalAttributes;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setAdditionalAttributes(java.util.List additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }
}
