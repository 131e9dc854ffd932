package unnamed;

/**
 * Implementations may do their per-tick work in nextUpdateTime, as LoadingItem does.
 */
public interface Tickable {
	/**
	 * Returns the time for the next update, in milliseconds of system time
	 */
	public abstract long nextUpdateTime();
}
