/*
 * Holds the Emotions table name and twelve column names as string constants; the final class
 * declares nothing else.
 */
package app.db;

public final class EmotionsColumns {

    public static final String TABLE_NAME = "Emotions";

    /**
     * The underscore-prefixed name follows the Android convention that CursorAdapter requires for
     * a row-id column.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_PACKAGE_ID = "package_id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_MD5 = "md5";

    public static final String COLUMN_OFFICIAL = "official";

    public static final String COLUMN_ORDER_NUM = "order_num";

    public static final String COLUMN_CID = "cid";

    public static final String COLUMN_FID = "fid";

    public static final String COLUMN_SIZE = "size";

    public static final String COLUMN_SEQ = "seq";

    public static final String COLUMN_STATUS = "status";
}
