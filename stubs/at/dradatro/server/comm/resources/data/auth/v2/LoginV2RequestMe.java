package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class LoginV2RequestMe {
    private String countryCode;
    private String locale;
    private String timeZone;
    private Boolean agbAccepted;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Boolean getAgbAccepted() {
        return agbAccepted;
    }

    public void setAgbAccepted(Boolean agbAccepted) {
        this.agbAccepted = agbAccepted;
    }
}
