package relayrequest;

/**
 * One image send through the message relay; retried by RetryableRelayRequest.
 */
public interface RelayImageRequest {

    void send();

    String describe();
}
