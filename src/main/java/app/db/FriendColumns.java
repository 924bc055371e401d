/*
 * Collects the friend table's name, its column-name strings and two int flag values as public
 * constants, so DAO and query code can refer to the same spellings. Several constants are named
 * differently from the text they hold, such as the account id and employee constants, so code
 * should use the constant rather than a typed literal. The two read-receipt columns are marked
 * deprecated but remain defined, so code that still names them keeps compiling, with a warning.
 */
package app.db;

/**
 * 好友列表的字段名定义
 */
public final class FriendColumns {

    //表名
    public static final String TABLE_NAME = "friends";
    //_id
    public static final String ID = "_id";

    //团队ID
    public static final String TEAM_ID = "team_id";

    //更新时间戳
    public static final String TIMESTAMP = "timestamp";

    //旧的时间戳
    public static final String TIMESTAMP_OLD = "timestamp_old";


    //好友是否完整
    public static final String VALIDATED = "validated";
    //账号id
    public static final String ACCOUNT_ID = "baiduid";
    //昵称
    public static final String NICKNAME = "nickname";
    //Mo 昵称
    public static final String MO_NICKNAME = "monickername";
    // 荣誉
    public static final String HONOR = "honor";
    //名字
    public static final String NAME = "name";
    //个人动态
    public static final String PERSONAL_COMMENT = "personal_comment";
    //头像md5
    public static final String HEAD_MD5 = "head_md5";
    // 头像地址已失效
    public static final String BAD_HEAD = "bad_head";
    //生日
    public static final String BIRTHDAY = "birthday";
    //个人介绍
    public static final String PERSONAL_DESCRIPTION = "personal_description";
    //性别
    public static final String GENDER = "gender";
    //状态
    public static final String STATUS = "status";
    //终端类型
    public static final String TERMINAL_TYPE = "terminal_type";
    //显示名
    public static final String DISPLAY_NAME = "display_name";
    //邮箱
    public static final String EMAIL = "email";
    //是否获取最新消息
    public static final String GET_LATEST = "get_latest";
    //聊天优先级
    public static final String CHAT_OPT = "chat_opt";
    //手机号
    public static final String PHONE = "phone";

    //上次拉取所有聊天信息的时间
    public static final String MSG_OBTAIN_ALL = "msg_obtain_all";
    //上次拉取现在聊天信息的时间
    public static final String MSG_OBTAIN_NOW = "msg_obtain_now";
    //聊天是否是第一次进行合并消息
    public static final String MSG_FIRST_MERGE = "msg_first_merge";

    //最后一次回执消息的_id
    @Deprecated
    public static final String MSG_READ_ID = "msg_read_id";
    //最后回执的消息的sbmi
    @Deprecated
    public static final String MSG_READ_SBMI = "msg_read_sbmi";
    //staff时间戳
    public static final String STAFF_TIMESTAMP = "staff_timestamp";
    //是否是本公司员工
    public static final String IS_EMPLOYEE = "is_baiduer";
    //staff详情
    public static final String STAFF_DETAIL = "staff_detail";

    /**
     * First of three parallel uflag column names declared side by side; each string names its own
     * column, so adding another means a new constant and a matching column in the table.
     */
    public static final String FIRST_UFLAG = "first_uflag";

    /**
     * Second uflag column, told apart from FIRST_UFLAG and THIRD_UFLAG only by its string; a typo
     * here would make queries name a column the table lacks.
     */
    public static final String SECOND_UFLAG = "second_uflag";

    public static final String THIRD_UFLAG = "third_uflag";
    //人的姓名
    public static final String STAFF_NAME = "staff_name";
    //部门
    public static final String STAFF_DEPT = "staff_dept";
    //人的邮箱
    public static final String STAFF_EMAIL = "staff_email";

    //人的手机号
    public static final String STAFF_MOBILE = "staff_mobile";
    //人的电话
    public static final String STAFF_TEL = "staff_tel";
    //人的位置
    public static final String STAFF_SEAT = "staff_seat";
    //部门拼音
    public static final String DEPT_PINYIN = "dept_pinyin";
    //q_type
    public static final String Q_TYPE = "q_type";
    //身份
    public static final String IDENTITY = "identity";
    //本地保存的staff时间戳
    public static final String LOCAL_STAFF_TIMESTAMP = "local_staff_timestamp";
    //最后一次更新staff的时间戳
    public static final String LAST_UPDATE_STAFF_TIMESTAMP = "last_update_staff_timestamp";
    //好友关系
    public static final String FRIENDEE_RELATION = "friendee_relation";
    //公司关系
    public static final String CORP_RELATION = "corp_relation";

    // 搜索特征
    public static final String SEARCH_FEATURE = "search_feature";

    /**
     * Unlike the rest of the class this is an int value, not a column name, and stands for the off
     * state as 0.
     */
    public static final int FLAG_OFF = 0;
    /**
     * Int value 1 for the on state; code testing a flag should compare against FLAG_ON or FLAG_OFF
     * rather than treat any nonzero value as on, since these two are the only values defined here.
     */
    public static final int FLAG_ON = 1;
}
