package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class CombinedSocialMediaPostResponse implements java.io.Serializable {
    private String rawResponse;

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    /** The post prepared for sharing to other apps: its text and link. */
    private SocialMediaPostResponse gplus;

    public SocialMediaPostResponse getGplus() {
        return gplus;
    }
}
