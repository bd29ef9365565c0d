package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class CombinedSocialMediaRequest {
    private String postKey;
    private java.util.Map<String, Object> parameters;

    public void setPostKey(String postKey) {
        this.postKey = postKey;
    }

    public java.util.Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(java.util.Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
