package app.callback;

/**
 * Told when the user taps the protocol link in a rich-text line.
 */
public interface ProtocolCallback {
    void onProtocolClick();
}
