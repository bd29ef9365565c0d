package at.dradatro.server.comm.resources.data.sportsession;

/*
 * Stand-in for the app server's data class of the same name (its library is not served): the JSON
 * shape of rides sent to and from the server, with the members the app calls.
 */
public class StoryRunningData {
    private String storyRunKey;

    public void setStoryRunKey(String storyRunKey) {
        this.storyRunKey = storyRunKey;
    }
}
