package unnamed;

/**
 * Holds queued panel transitions until it is met.
 */
public interface Condition {
	boolean isMet();
}
