package at.dradatro.server.comm.resources.data.auth;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class CheckUserExistRequest {
    private String email;
    private Long fbUserId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getFbUserId() {
        return fbUserId;
    }

    public void setFbUserId(Long fbUserId) {
        this.fbUserId = fbUserId;
    }
}
