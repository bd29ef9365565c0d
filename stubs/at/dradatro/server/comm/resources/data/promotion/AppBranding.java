package at.dradatro.server.comm.resources.data.promotion;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class AppBranding {
    private java.util.List<BrandableElement> brandableElements;
    private Long validTo;

    public java.util.List<BrandableElement> getBrandableElements() {
        return brandableElements;
    }

    public void setBrandableElements(java.util.List<BrandableElement> brandableElements) {
        this.brandableElements = brandableElements;
    }

    public Long getValidTo() {
        return validTo;
    }
}
