package at.dradatro.server.comm.resources.data.auth;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class LoginUserRequest {
    private String email;
    private String password;
    private java.util.List additionalAttributes;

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

    public void setAdditionalAttributes(java.util.List additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }
}
