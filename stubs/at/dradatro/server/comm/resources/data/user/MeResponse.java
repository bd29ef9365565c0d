package at.dradatro.server.comm.resources.data.user;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class MeResponse {
    private UserInfo userInfo;
    private at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse promotion;
    private at.dradatro.server.comm.resources.data.promotion.ProductSettings products;
    private java.util.List<at.dradatro.server.comm.resources.data.notifications.Notification> notifications;
    private java.util.HashMap<String, Boolean> abilities;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse getPromotion() {
        return promotion;
    }

    public void setPromotion(at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse promotion) {
        this.promotion = promotion;
    }

    public at.dradatro.server.comm.resources.data.promotion.ProductSettings getProducts() {
        return products;
    }

    public java.util.List<at.dradatro.server.comm.resources.data.notifications.Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(java.util.List<at.dradatro.server.comm.resources.data.notifications.Notification> notifications) {
        this.notifications = notifications;
    }

    public java.util.HashMap<String, Boolean> getAbilities() {
        return abilities;
    }

    public void setAbilities(java.util.HashMap<String, Boolean> abilities) {
        this.abilities = abilities;
    }
}
