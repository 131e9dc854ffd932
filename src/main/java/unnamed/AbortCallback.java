package unnamed;

/**
 * Told how a message closed: 1 for the positive option, 2 for the negative one, 0 for no choice.
 */
public interface AbortCallback {
	void onResult(int result);
}
