/*
 * Names of the chat_apps table and its three columns, which ChatAppsDao uses for queries, cursor
 * reads and writes.
 */
package app.group.db;

public final class ChatAppsColumns {

    public static final String TABLE_NAME = "chat_apps";

    /**
     * 会话ID
     */
    public static final String COLUMN_CHAT_ID = "chat_id";

    /**
     * 会话类型
     */
    public static final String COLUMN_CHAT_TYPE = "chat_type";

    /**
     * app信息
     */
    public static final String COLUMN_APP_INFO = "app_info";

}
