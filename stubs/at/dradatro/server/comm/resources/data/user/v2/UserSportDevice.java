package at.dradatro.server.comm.resources.data.user.v2;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class UserSportDevice {
    private String udid;
    private String name;
    private String vendor;
    private String version;

    public String getUdid() {
        return udid;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }
}
