package unnamed;

/**
 * Marker interface.
 */
public interface Layoutable extends FailureListener {
}
