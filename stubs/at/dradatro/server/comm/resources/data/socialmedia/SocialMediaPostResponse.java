package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class SocialMediaPostResponse implements java.io.Serializable {
    private String message;
    private String url;

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
