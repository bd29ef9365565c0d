package at.dradatro.server.comm.resources.data.appevents;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class ReportAppEventRequest {
    private String tag;
    private Long creationTime;
    private String blob;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }
}
