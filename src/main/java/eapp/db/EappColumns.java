/*
 * Constant column names for the eapp table, with ID as primary key, so queries can name each
 * column through one shared string instead of repeating literals.
 */
package eapp.db;

/**
 * 微应用数据库用到的字段
 */
public final class EappColumns {

    /** 实体映射数据库表名 */
    public static final String TABLE_NAME = "eapp";

    /** 应用id（pk） */
    public static final String ID = "_id";

    /**
     * Like most columns here, this name carries the ea_ prefix, which keeps it distinct from
     * same-named columns of other tables in joins.
     */
    public static final String APP_AGENT_ID = "ea_app_agentid";

    /** 企业ID */
    public static final String CORP_ID = "ea_corp_id";

    public static final String PUID = "ea_puid";

    public static final String TYPE = "ea_type";

    /** 应用名称 */
    public static final String NAME = "ea_name";

    public static final String MD5 = "ea_md5";

    public static final String DESCRIPTION = "ea_description";

    public static final String LOGO = "ea_logo";

    public static final String JS_PERMISSION = "ea_js_permission";

    public static final String ALERTS = "ea_alerts";

    /** 排序字段 */
    public static final String ORDER = "ea_order";

    /**
     * Install type and version are separate columns, so each can be read or updated alone.
     */
    public static final String M_INSTALL_TYPE = "ea_m_install_type";

    public static final String M_INSTALL_VER = "ea_m_install_ver";

    /**
     * Mobile and web addresses have separate columns.
     */
    public static final String MOBILE_URL = "ea_mobile_url";

    public static final String WEB_URL = "ea_web_url";

    public static final String FUNC = "ea_func";

    /** 搜索用tag */
    public static final String SEARCH_TAGS = "ea_search_tags";

    public static final String LM = "ea_lm";

    public static final String POSITION = "ea_position";

    /** 微应用安装状态 */
    public static final String STATE = "ea_state";

    /** 微应用路径 */
    public static final String PATH = "ea_path";

    /** 微应用临时有效字段 */
    public static final String TEMP_VALIDATE = "ea_temp_validate";

    /** 微应用消息未读数 */
    public static final String MSG_UNREAD_COUNT = "ea_msg_unread_count";

    /**
     * From here through DOMAIN the names have no ea_ prefix, so building a name as "ea_" plus a
     * field would miss these columns.
     */
    public static final String AUTH_CONFIRM_STATUS = "auth_confirm_status";

	/** 微应用扩展信息 */
	public static final String EXTENSION = "extension";

    /** 微应用分类id */
    public static final String CLASS_ID = "class_id";

    /** 微应用特殊分类id */
    public static final String SPEC_CLASS_ID = "spec_class_id";

	public static final String IS_NEW = "is_new";

	public static final String NEED_BEEP_GESTURE = "need_beep_gesture";

	public static final String DOMAIN = "domain";

    /**
     * This column returns to the ea_ prefix.
     */
    public static final String LU = "ea_lu";

}
