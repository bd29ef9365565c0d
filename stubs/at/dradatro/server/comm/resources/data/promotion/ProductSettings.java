package at.dradatro.server.comm.resources.data.promotion;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads.
 */
public class ProductSettings {
    private java.util.List<String> products;

    public java.util.List<String> getProducts() {
        return products;
    }

    public void setProducts(java.util.List<String> products) {
        this.products = products;
    }
}
