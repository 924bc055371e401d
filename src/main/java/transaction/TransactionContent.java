package transaction;

/**
 * A single change to one chat sent through the transaction channel. notifyType tells its kind:
 * 1 new, 2 modified, 3 deleted, 4 updated, 5 cut, 6 cancelled.
 */
public abstract class TransactionContent extends BaseRequest {

    public int notifyType;

    public int getNotifyType() {
        return notifyType;
    }
}
