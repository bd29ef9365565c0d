package at.dradatro.server.comm.resources.data.apps;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class MeResponse {
    private java.util.List<at.dradatro.server.comm.resources.data.notifications.Notification> notifications;
    private at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse promotion;

    public java.util.List<at.dradatro.server.comm.resources.data.notifications.Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(java.util.List<at.dradatro.server.comm.resources.data.notifications.Notification> notifications) {
        this.notifications = notifications;
    }

    public at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse getPromotion() {
        return promotion;
    }

    public void setPromotion(at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse promotion) {
        this.promotion = promotion;
    }
}
