package app.ixraren;

/**
 * Table and column names shared by IxraRenDao's projection, cursor reads and ContentValues.
 */
public final class IxraRenColumns {

    public static final String TABLE_NAME = "network_res";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_BIZ = "biz";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_LOCAL_URI = "local_uri";
}
