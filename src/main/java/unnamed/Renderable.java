/*
 * Marker type that adds no members of its own to FailureListener.
 */
package unnamed;

public interface Renderable extends FailureListener {
}
