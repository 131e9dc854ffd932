/*
 * Declares a listener type that adds no members to FailureListener.
 */
package unnamed;

public interface ExtendedListener extends FailureListener {}
