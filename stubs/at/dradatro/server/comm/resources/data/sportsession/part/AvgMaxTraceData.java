package at.dradatro.server.comm.resources.data.sportsession.part;

import java.util.List;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class AvgMaxTraceData extends TraceData {
    private Integer avg;
    private Integer max;
    private List<Zone> zones;
    private SensorInfo sensor;

    public Integer getAvg() {
        return avg;
    }

    public void setAvg(Integer avg) {
        this.avg = avg;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public SensorInfo getSensor() {
        return sensor;
    }

    public void setSensor(SensorInfo sensor) {
        this.sensor = sensor;
    }
}
