package unnamed;

/**
 * Marker type taken by the handler constructors.
 */
public final class AccessTag {
}
