package at.dradatro.server.comm.resources.data.sportsession;

import java.util.List;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class SyncListResponse {
    /** The server ids of the user's rides in the requested window. */
    private List<Integer> runSessions;

    public List<Integer> getRunSessions() {
        return runSessions;
    }
}
