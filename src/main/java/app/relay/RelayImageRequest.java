package app.relay;

/**
 * A request whose only answer is success or failure; RetryableRelayRequest sends it again until it answers.
 */
public interface RelayImageRequest {
    void send();

    /** What is sent, for the log. */
    String describe();
}
