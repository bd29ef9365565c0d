package at.dradatro.server.comm.resources.data.promotion;

/**
 * Stand-in for the app server's data class of the same name (the server's library is not
 * served): the JSON fields the app sends or reads. The app
 * only passes it on.
 */
public class ProductSettings {
}
