/*
 * Defines the message_center table name and its column names as string constants, which
 * MessageCenterDbUtil uses for raw SQL, ContentValues keys and cursor lookups.
 */
package app.messagecenter;

public class MessageCenterColumns {
    public static final String TABLE_NAME = "message_center";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MSG_BODY = "msg_body";
    public static final String COLUMN_UNREAD_COUNT = "unread_count";
    //base info
    public static final String COLUMN_OPPOSITE_UID = "opposite_uid";
    /**
     * MessageCenterDbUtil stores the entity's preview text in this column.
     */
    public static final String COLUMN_HEAD_MD5 = "head_md5";
    public static final String COLUMN_OPPOSITE_DISPLAY_NAME = "opposite_display_name";
    public static final String COLUMN_GID = "gid";
    public static final String COLUMN_GROUP_NAME = "groupName";
    /**
     * Holds the entity's chat type, which is matched against hi_group's type column in joins.
     */
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_FLAG = "flag";
    //base id标识信息
    public static final String COLUMN_S_BASE_MSG_ID = "s_base_msg_id";
    /**
     * Part of the key that locates an existing row on save.
     */
    public static final String COLUMN_S_MSG_ID_2 = "s_msg_id_2";
    //消息回执状态
    public static final String COLUMN_IS_MSG_RECEIPT = "is_msg_receipt";
    //特指是否关注我
    public static final String COLUMN_IS_FOLLOW_ME = "is_follow_me";
    //特指是否被@ALL
    public static final String COLUMN_IS_GROUP_AT_ALL = "is_group_at_all";
    //特指是否被@me
    public static final String COLUMN_IS_GROUP_AT_ME = "is_group_at_me";
    //是否回复我，暂未读写
    public static final String COLUMN_IS_REPLY_ME = "is_reply_me";
    /**
     * Holds the entity's update time.
     */
    public static final String COLUMN_MSG_READ_ID = "msg_read_id";
    /**
     * Holds the entity's send time. The read code compares it with a conversation's msgReadSbmi.
     */
    public static final String COLUMN_MSG_READ_SBMI = "msg_read_sbmi";
}
