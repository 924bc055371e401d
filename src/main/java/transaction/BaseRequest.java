package transaction;

/**
 * An event sent through the transaction channel to its event listeners.
 */
public abstract class BaseRequest {
}
