package at.dradatro.server.comm.resources.data.sportsession;

import java.util.List;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class SyncListResponse {
    /** The user's rides in the requested window; their details are fetched one by one by id. */
    private List<RunSessionSyncEntry> runSessions;

    public List<RunSessionSyncEntry> getRunSessions() {
        return runSessions;
    }
}
