package at.dradatro.server.comm.resources.data.sportsession;

/*
 * Stand-in for an entry of the app server's session sync list (its library is not served): the
 * JSON shape of one listed ride, with the member the app reads.
 */
public class RunSessionSyncEntry {
    /** The ride's id on the server. */
    private Integer id;

    public Integer getId() {
        return id;
    }
}
