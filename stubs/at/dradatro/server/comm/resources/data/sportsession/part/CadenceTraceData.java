package at.dradatro.server.comm.resources.data.sportsession.part;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class CadenceTraceData extends AvgMaxTraceData {
    private Integer totalCrankRevolutions;

    public Integer getTotalCrankRevolutions() {
        return totalCrankRevolutions;
    }

    public void setTotalCrankRevolutions(Integer totalCrankRevolutions) {
        this.totalCrankRevolutions = totalCrankRevolutions;
    }
}
