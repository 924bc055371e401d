/*
 * Names the hi_group table and its columns as string constants for query and mapping code
 * elsewhere. It holds names only, with no types, defaults or schema, so adding a constant here
 * does not add a column to the table.
 */
package app.db;

/**
 * Columns for table hi_group
 */
public final class HiGroupColumns {

    public static final String TABLE_NAME = "hi_group";

    /**
     * "_id" follows Android's row-id column naming convention.
     */
    public static final String ID = "_id";
    public static final String ALIAS_ID = "alias_id";
    public static final String OWNER_ID = "owner_id";
    public static final String TYPE = "type";
    public static final String GROUP_NAME = "group_name";
    public static final String ORDER_NAME = "order_name";
    public static final String REMARK = "remark";
    public static final String BULLETIN = "bulletin";
    public static final String BULLETIN_TIME = "bulletin_time";
    /**
     * "desc" is also the SQL keyword DESC, so raw SQL that uses this column name must quote it.
     */
    public static final String DESC = "desc";
    public static final String HEAD = "head";
    public static final String SCHEME = "scheme";
    public static final String TIMESTAMP = "timestamp";
    public static final String MEMBER_COUNT = "member_count";
    public static final String MEMBER_TIMESTAMP = "member_timestamp";
    public static final String CHAT_OPT = "chat_opt";

    /**
     * These two names are deprecated but kept alongside the current ones; removing them breaks any
     * code that still refers to them.
     */
    @Deprecated
    public static final String MSG_READ_ID = "msg_read_id";
    @Deprecated
    public static final String MSG_READ_SBMI = "msg_read_sbmi";
    public static final String TEAM_ID = "team_id";
    public static final String CORP_ID = "corp_id";
    public static final String FRIENDLY_LEVEL = "friendly_level";

    public static final String QUIET_QUIT = "quiet_quit";
    public static final String QUIET_JOIN = "quiet_join";
    public static final String WATERMARK = "watermark";

    public static final String VALIDATED = "validated";
    public static final String MANAGE_MODE = "manage_mode";
    public static final String EMAIL_ABILITY = "email_ability";    //群邮件能力标志
    public static final String TOP_MSG_ABILITY = "top_msg_ability";   //群卡提能力标志
    public static final String AT_ALL_ABILITY = "at_all_ability";    //群 @所有人能力标志
    public static final String SEARCH_ABILITY = "search_ability";    //搜索能力标志
    public static final String CREATE_TIME = "create_time";        //群建群日期

    public static final String SEE_HISTORY_MSG = "see_history_msg";
    public static final String LAST_ACTIVE_TIME = "last_active_time";
    public static final String GEN_ALIAS = "gen_alias";

    public static final String EXT_FUN = "ext_fun";
    public static final String IS_AUTO_NAME = "is_auto_name";
    public static final String CARD_TIMESTAMP = "card_timestamp";

}
