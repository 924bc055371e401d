/*
 * Names of the transaction_cluster table and its columns, used by the DAO's projection, cursor
 * reads, content values and selection clauses.
 */
package chat.cluster;

public final class TransactionClusterColumns {

    public static final String TABLE_NAME = "transaction_cluster";

    public static final String ID = "_id";

    public static final String MSG_ID = "msg_id";

    public static final String MSG_TYPE = "msg_type";

    public static final String NEXT_ELEMENT = "next_element";

    public static final String ELEMENT_AMOUNT = "element_amount";

    public static final String VIDEO = "video";

    public static final String STATE = "state";

    public static final String TYPE = "type";
}
