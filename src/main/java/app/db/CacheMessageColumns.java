/*
 * Names the cache_message table and its columns as strings for query code elsewhere; it holds
 * names only, with no types or schema.
 */
package app.db;

/**
 * Columns for table cache_message
 */
public final class CacheMessageColumns {
    public static final String TABLE_NAME = "cache_message";

    /**
     * "_id" follows Android's row-id column naming convention.
     */
    public static final String ID = "_id";
    public static final String MSG_BODY = "msg_body";
    public static final String STATUS = "status";
    public static final String IS_GROUP = "is_group";
    public static final String RCV_TIME = "rcv_time";
    public static final String OPT_TIME = "opt_time";
    public static final String CTIME = "ctime";
    /**
     * fromId and toId are camel case while the other names are snake case; queries must use the
     * strings exactly as given here.
     */
    public static final String FROM_ID = "fromId";
    public static final String MSG_KEY_ONE = "msg_key_one";
    public static final String MSG_KEY_TWO = "msg_key_two";
    public static final String BASE_MSG_ID = "base_msg_id";
    public static final String MESSAGE_ID = "message_id";
    public static final String MSG_SUB_ID = "msg_sub_id";
    public static final String S_MSGID2 = "s_msgid2";
    public static final String MSG_TYPE = "msg_type";
    public static final String CUT_COUNT = "cut_count";
    public static final String TO_ID = "toId";
    /** 显示昵称 */
    public static final String DISPLAY_NAME = "display_name";
}
