package unnamed;

/**
 * Marker interface.
 */
public interface Viewable extends FailureListener {
}
