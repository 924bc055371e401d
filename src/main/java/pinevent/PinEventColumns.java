/*
 * Names the pinevent SQLite table and its column strings, which the DAO uses for queries, cursor
 * reads and ContentValues so each column name is spelled in one place.
 */
package pinevent;

public final class PinEventColumns {

    public static final String TABLE_NAME = "pinevent";

    public static final String CORP_ID = "corp_id";
    public static final String AGENT_ID = "agent_id";
    public static final String AGENT_NAME = "agent_name";
    public static final String CHAT_ID = "chat_id";
    public static final String CHAT_TYPE = "chat_type";
    public static final String MSG_DATA_ID = "msg_data_id";
    public static final String MSG_DATA = "msg_data";
    public static final String MSG_DATA_TEMPLATE = "msg_data_template";
    public static final String MSG_DATA_TYPE = "msg_data_type";
    public static final String MSG_DATA_TAG = "msg_data_tag";

    public static final String STATUS = "status";
    public static final String CREATE_TIME = "createtime";
    /**
     * Holds the item's updateTimeStamp, while UPDATE_TIME below holds its separate updateTime
     * field; the DAO reads and writes the two independently.
     */
    public static final String TIMESTAMP = "timestamp";
    public static final String UPDATE_TIME = "updatetime";
    public static final String UUID = "uuid";

}
