package at.dradatro.server.comm.resources.data.sportsession.part;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class Zone {
    private String name;
    /** In m. */
    private Integer distance;
    /** In ms. */
    private Integer duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
