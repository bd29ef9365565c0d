package at.dradatro.server.comm.resources.data.notifications;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class Notification {
    private String notificationType;
    private String notificationUrl;
    private String notificationTitle;
    private String notificationText;
    private String notificationImageUrl;
    private String actionLinkName;
    private String actionLink;

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationImageUrl() {
        return notificationImageUrl;
    }

    public String getActionLinkName() {
        return actionLinkName;
    }

    public String getActionLink() {
        return actionLink;
    }
}
