package unnamed;

/**
 * Receives the outcome of a text message send: onSent when it was sent, onSendFailed on a failure.
 */
public interface SendListener {
    void onSent();
    void onSendFailed();
}
