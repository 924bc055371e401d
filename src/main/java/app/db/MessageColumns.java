/*
 * Collects the column name strings of the message table so queries and ContentValues share one
 * spelling. The class is final and holds only constants. SQL sees the string value, not the
 * constant name, and in places the two differ.
 */
package app.db;

/**
 * 消息表的列名
 */
public final class MessageColumns {

    /**
     * Uses "_id", the same name as CloudFileTable2.ID and TopicColumns.ID.
     */
    public static final String ROW_ID = "_id";

    public static final String BASE_MSG_ID = "base_msg_id";

    public static final String MSG_ID = "msg_id";

    public static final String MSG_KEY_ONE = "msg_key_one";
    public static final String MSG_KEY_TWO = "msg_key_two";

    public static final String MSG_SUB_ID = "msg_sub_id";

    // 下一条消息的id
    public static final String NEXT_SUB_ID = "next_sub_id";

    public static final String MSG_BODY = "msg_body";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String IN_OUT = "in_out";

    public static final String READ_OR_NOT = "read_or_not";

    // 发送的消息的状态
    public static final String SENT_STATUS = "sent_status";

    // 具体聊天对象的uid
    public static final String OPPOSITE_UID = "opposite_uid";

    // 消息的创建时间
    public static final String MSG_CTIME = "msg_ctime";
    // 消息体的类型，比如文本
    public static final String MSG_TYPE = "msg_type";

    //系统消息的类型，用来区分具体的系统消息
    public static final String SYSTEM_MSG_TYPE = "system_msg_type";

    //消息显示的名称
    public static final String DISPLAY_NAME = "display_name";

    //消息显示的头像
    public static final String HEAD_URL = "head_url";

    //会话显示的需要消息对应的人的ID
    public static final String OPPOSITE_OWNER = "opposite_owner";

    // 会话显示的消息内容
    public static final String DISPLAY_MSG = "display_msg";
    /**
     * DISPLAY_MSG_TYPE and DISPLAY_TIME sit under the DISPLAY_MSG comment but name columns of
     * their own.
     */
    public static final String DISPLAY_MSG_TYPE = "display_msg_type";
    public static final String DISPLAY_TIME = "display_time";

    public static final String CFN_STRING = "cfn_string";
    // 标记该消息是否需要解析
    public static final String IS_PARSE = "is_parse";

    // 标识是否已处理
    public static final String AGREE = "agree";

    // 该消息所属的账号
    public static final String ACCOUNT = "account";
    //@ 处理
    public static final String GROUP_AT_ME = "group_at_me"; //被@标识
    /**
     * A column separate from GROUP_AT_ME; the two constants name different columns.
     */
    public static final String GROUP_AT_ME_2 = "group_at_me_2";
    public static final String GROUP_AT_ALL = "group_at_all"; //@所有人标识

    public static final String FLAG = "flag";

    /**
     * The string has no underscore ("isgray"), unlike the constant name, so hand-written SQL must
     * use isgray.
     */
    public static final String IS_GRAY = "isgray";

    //回执未读人数
    public static final String RECEIPT_UNREAD_COUNT = "receipt_unread_count";

    public static final String CUT_COUNT = "cut_count";

    public static final String FROM_TYPE = "from_type";

    //动态内容
    public static final String DYNAMIC_CONTENTS = "dynamic_contents";

    public static final String RECALL_TIME = "recall_time";

    public static final String XLARGE_URL = "xlarge_url";
    /**
     * XLARGE_URL and XLARGE_SIZE are two separate columns.
     */
    public static final String XLARGE_SIZE = "xlarge_size";

    public static final String S_MSG_ID_2 = "s_msg_id_2";

    //版本号
    public static final String VERSION = "version";

    //关注人员列表
    public static final String FOLLOW_USERS = "follow_users";

    //消息回复 REPLY
    public static final String REPLY = "reply";
    public static final String RAW_MSG = "raw_msg";
    //消息中是否有pic
    public static final String HAS_PIC = "has_pic";
    //消息分享 share标识
    public static final String SHARE_OBJECT = "share_object";

    //显示图片的类型
    public static final String DISPLAY_IMG_TYPE = "display_img_type";

    //知识关联
    public static final String KNOWLEDGE_LINK_FLAG = "knowledge_link_flag";

    public static final String CHAIN_FINGER = "chain_finger";
    public static final String TASKFLOW_FLAG = "taskflow_flag";

    public static final String ATTACHMENTS = "attachments";

    public static final String MESSAGE = "message";
}
