package at.dradatro.server.comm.resources.data.sportsession.part;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class AvgMaxTraceDataFloat extends TraceData {
    private Float avg;
    private Float max;
    private SensorInfo sensor;

    public Float getAvg() {
        return avg;
    }

    public void setAvg(Float avg) {
        this.avg = avg;
    }

    public Float getMax() {
        return max;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public void setSensor(SensorInfo sensor) {
        this.sensor = sensor;
    }
}
