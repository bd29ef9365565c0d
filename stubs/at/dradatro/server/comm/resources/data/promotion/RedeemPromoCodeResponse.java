package at.dradatro.server.comm.resources.data.promotion;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class RedeemPromoCodeResponse {
    private String welcomeTitle;
    private String welcomeMessage;
    private AppBranding branding;
    private AppFeatureSettings features;
    private Long validTo;
    private String customizationToken;
    private Integer campaignId;

    public String getWelcomeTitle() {
        return welcomeTitle;
    }

    public void setWelcomeTitle(String welcomeTitle) {
        this.welcomeTitle = welcomeTitle;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public AppBranding getBranding() {
        return branding;
    }

    public void setBranding(AppBranding branding) {
        this.branding = branding;
    }

    public AppFeatureSettings getFeatures() {
        return features;
    }

    public void setFeatures(AppFeatureSettings features) {
        this.features = features;
    }

    public Long getValidTo() {
        return validTo;
    }

    public String getCustomizationToken() {
        return customizationToken;
    }

    public void setCustomizationToken(String customizationToken) {
        this.customizationToken = customizationToken;
    }

    public Integer getCampaignId() {
        return campaignId;
    }
}
