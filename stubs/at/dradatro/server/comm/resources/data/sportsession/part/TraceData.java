package at.dradatro.server.comm.resources.data.sportsession.part;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class TraceData {
    private Integer count;
    private Integer version;
    /** The encoded samples, Base64. */
    private String trace;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
