package at.dradatro.server.comm.resources.data.promotion;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class BrandableElement {
    private String key;
    private int version;
    private String imageURL;
    private String actionURL;
    private String text;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getVersion() {
        return version;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getActionURL() {
        return actionURL;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
