package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class ConflictingUser {
    private Integer id;
    private String[] connectedProviders;

    public void setId(Integer id) {
        this.id = id;
    }

    public String[] getConnectedProviders() {
        return connectedProviders;
    }

    public void setConnectedProviders(String[] connectedProviders) {
        this.connectedProviders = connectedProviders;
    }
}
