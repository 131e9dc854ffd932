package unnamed;

/**
 * Implementers receive onShow and onHide with no arguments and return nothing.
 */
public interface SendListener {
    void onSent();
    void onSendFailed();
}
