package at.dradatro.server.comm.resources.data.sportsession;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class ExtendedSportSessionData {
    private StoryRunningData storyRunning;

    public void setStoryRunning(StoryRunningData storyRunning) {
        this.storyRunning = storyRunning;
    }
}
