/*
 * Names the topics table and its column strings. The class is marked deprecated, so any use draws
 * a compiler warning, but the strings are still the names SQL sees. Each constant's value is its
 * name in lower case, except ID.
 */
package app.db;

/**
 * 群消息数据库对应的群聊表的字段
 */
@Deprecated
public final class TopicColumns{

    public static final String TABLE_NAME = "topics";

    /**
     * Uses "_id", the same row id name as MessageColumns.ROW_ID.
     */
    public static final String ID = "_id";
    public static final String HEAD = "head";
    public static final String NAME = "name";
    public static final String AUTO_NAME = "auto_name";
    public static final String ORDER_NAME = "order_name";
    public static final String OWNER_ID = "owner_id";
    public static final String IS_MARKED = "is_marked";
    public static final String NOW_NUM = "now_num";
    public static final String MAX_NUM = "max_num";
    public static final String REMARK = "remark";

    public static final String WATERMARK = "watermark";

    public static final String SCHEME = "scheme";

    public static final String STICKY_ON_TOP = "sticky_on_top";

    public static final String SHOW_NICKNAMES = "show_nicknames";

    public static final String MY_NICKNAME = "my_nickname";

    public static final String MY_BACKGROUND = "my_background";

    public static final String CHAT_OPT = "chat_opt";

    /**
     * READ_SID2 and READ_SBID name two separate columns.
     */
    public static final String READ_SID2 = "read_sid2";

    public static final String READ_SBID = "read_sbid";

    public static final String TIMESTAMP = "timestamp";
    //记录各种成员刷新状态
    public static final String MEMBER_TIMESTAMP = "member_timestamp";
    public static final String MEMBER_NUM_TIMESTAMP = "member_num_timestamp";
    public static final String MEM_STATUS_TIMESTAMP = "mem_status_timestamp";

    public static final String VALIDATED = "validated";
    //记录最新激活的时间
    public static final String LAST_ACTIVE_TIME = "last_active_time";

    //标识某个群需要刷新成员列表
    public static final String NEED_REFRESH_MEMBERS = "need_refresh_members";
    public static final String CORP_ID = "corp_id";
}
