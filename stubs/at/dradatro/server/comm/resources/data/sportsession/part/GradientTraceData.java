package at.dradatro.server.comm.resources.data.sportsession.part;

import java.util.List;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class GradientTraceData {
    /** The zones "down", "flat" and "up". */
    private List<Zone> zones;
    private Float avgUp;
    private Float maxUp;
    private Float avgDown;
    private Float maxDown;

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public Float getAvgUp() {
        return avgUp;
    }

    public void setAvgUp(Float avgUp) {
        this.avgUp = avgUp;
    }

    public Float getMaxUp() {
        return maxUp;
    }

    public void setMaxUp(Float maxUp) {
        this.maxUp = maxUp;
    }

    public Float getAvgDown() {
        return avgDown;
    }

    public void setAvgDown(Float avgDown) {
        this.avgDown = avgDown;
    }

    public Float getMaxDown() {
        return maxDown;
    }

    public void setMaxDown(Float maxDown) {
        this.maxDown = maxDown;
    }
}
