package transaction;

/**
 * Receives the replies the transaction channel dispatches by seq; each kind of reply goes to the
 * listeners of the matching sub-type.
 */
public interface ResponseHandler {
}
