package at.dradatro.server.comm.resources.data.sportsession.v2;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class RunSessionDetails extends RunSessionUploadRequest {
    /** The ride's id on the server. */
    private Integer id;

    public Integer getId() {
        return id;
    }
}
