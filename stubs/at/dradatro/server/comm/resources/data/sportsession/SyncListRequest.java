package at.dradatro.server.comm.resources.data.sportsession;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class SyncListRequest {
    /** The window of the rides to list: stored or changed on the server in it, ms since 1970. */
    private Long syncedAfter;
    private Long syncedUntil;

    public void setSyncedAfter(Long syncedAfter) {
        this.syncedAfter = syncedAfter;
    }

    public void setSyncedUntil(Long syncedUntil) {
        this.syncedUntil = syncedUntil;
    }
}
