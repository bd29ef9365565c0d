package at.dradatro.server.comm.resources.data.sportsession;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class SyncListRequest {
    /** The window of the rides to list, start times in ms since 1970. */
    private Long fromTimestamp;
    private Long toTimestamp;

    public void setFromTimestamp(Long fromTimestamp) {
        this.fromTimestamp = fromTimestamp;
    }

    public void setToTimestamp(Long toTimestamp) {
        this.toTimestamp = toTimestamp;
    }
}
