package unnamed;

public final class DebugLog {
	/** Prints the calling stack. */
	public static void trace() {
		new Throwable().printStackTrace();
	}
}
