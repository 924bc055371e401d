package transaction;

/**
 * Receives the events the transaction channel dispatches; each kind of event goes to the listeners
 * of the matching sub-type.
 */
public interface TransactionEventListener {
}
