package app.db;

/**
 * These names are spliced into raw SQL in ZensaLioDb and must match the stored table.
 */
public final class ZensaLioColumns {

    public static final String TABLE_NAME = "offline_package";

    public static final String COLUMN_UNIQUE_ID = "unique_id";

    public static final String COLUMN_AGENT_ID = "agent_id";

    public static final String COLUMN_DATA = "data";

    public static final String COLUMN_DOWNLOAD_RESOURCE = "download_resource";

}
