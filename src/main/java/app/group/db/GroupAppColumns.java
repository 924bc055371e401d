/*
 * Column names of the group_app table used by GroupAppDao; the chat, unread and read-time columns
 * below are not part of GroupAppDao's column list.
 */
package app.group.db;

public final class GroupAppColumns {

    public static final String TABLE_NAME = "group_app";

    /**
     * app的agentID
     */
    public static final String COLUMN_AGENT_ID = "agent_id";

    /**
     * eaApp agentID
     */
    public static final String COLUMN_EA_APP_AGENT_ID = "ea_app_agentid";

    /**
     * app name
     */
    public static final String COLUMN_NAME = "name";


    /**
     * logo
     */
    public static final String COLUMN_LOGO = "logo";

    /**
     * group app order
     */
    public static final String COLUMN_APP_ORDER = "app_order";


    /**
     * descriptions
     */
    public static final String COLUMN_DESCRIPTIONS = "descriptions";

    /**
     * group app url
     */
    public static final String COLUMN_GROUP_FRAME_URL = "group_frame_url";
    public static final String COLUMN_GROUP_FRAME_URL_PARAM = "group_frame_url_param";

    /**
     * app 管理url
     */
    public static final String COLUMN_MGR_URL = "mgr_url";
    /**
     * A save with an empty mgr_url keeps both the stored mgr_url and this parameter.
     */
    public static final String COLUMN_MGR_URL_PARAM = "mgr_url_param";

    /**
     * app lm
     */
    public static final String COLUMN_GROUP_APP_LM = "group_app_lm";

    /**
     * Holds the extension as one string, read and written through setExtensionString and
     * getExtensionString.
     */
    public static final String COLUMN_EXTENSION = "extension";

    /**
     * getActiveApps returns only rows whose status is 1.
     */
    public static final String COLUMN_STATUS = "status";

    /**
     * ops
     */
    public static final String COLUMN_OPS = "ops";

    /**
     * 机器人的imid
     */
    public static final String COLUMN_ROBOT_IMID = "robot_imid";
    /**
     * 机器人类型
     */
    public static final String COLUMN_ROBOT_TYPE = "robot_type";

    public static final String COLUMN_AT = "at";

    public static final String COLUMN_POSTER = "poster";

    /**
     * 创建时间
     */
    public static final String COLUMN_C_TIME = "c_time";

    /**
     * The robots list stored as a string via setRobotsStr; fillFromExisting merges it for agent id
     * 37718.
     */
    public static final String COLUMN_ROBOTS = "robots";

    /**
     * 可见范围
     */
    public static final String COLUMN_VISIBLE_SCOPE = "visiable_scope";


    /**
     * Robot commands as a string; a save with an empty value keeps the stored one.
     */
    public static final String COLUMN_CMDS = "cmds";


    public static final String COLUMN_CMD_ORDER = "cmd_order";


    /**
     * Carried over from the stored row on single saves of agent id 37718.
     */
    public static final String COLUMN_DEFAULT_ENTRY = "default_entry";

    /**
     * Saved without square brackets or double quotes, which fillFromExisting strips.
     */
    public static final String COLUMN_DOMAIN = "domain";

    /**
     * 会话ID
     */
    public static final String COLUMN_CHAT_ID = "chat_id";

    /**
     * 会话类型
     */
    public static final String COLUMN_CHAT_TYPE = "chat_type";

    /**
     * 未读数
     */
    public static final String COLUMN_UNREAD_COUNT = "unread_count";
    /**
     * 最后一条消息时间
     */
    public static final String COLUMN_LAST_UPDATE = "last_update";
    /**
     * 会话列表的未读数
     */
    public static final String COLUMN_GROUP_CONTACT_UNREAD_COUNT = "group_contact_unread_count";

    public static final String COLUMN_GROUP_CONTACT_LAST_READ = "group_contact_last_read";
    /**
     * 最后一次阅读时间
     */
    public static final String COLUMN_LAST_READ = "last_read";
}
