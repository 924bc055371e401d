/*
 * Names the task table and its thirty-five columns, which OATaskDBUtil lists in its COLUMNS array
 * and maps to OATask fields. Several column names differ from the fields they hold: START_TIME
 * carries createTime, END_TIME deadline, DELETE_TIME removeTime, DESCRIPTION content and
 * ORGANIZER_BDID creatorName. LOCATION, START_TIMEZONE, the organizer email and avatar, and the
 * guest, duration and recurrence columns map to numbered extra fields. To trace a value, follow
 * fromCursor and toContentValues rather than the column name.
 */
package app.db;

/**
 * OA任务数据列
 */
public final class OATaskColumns {

    /**
     * Table name returned by OATaskDBUtil.getTableName, so every task query and update there
     * targets this table.
     */
    public static final String TABLE_NAME = "oatask";

    // 数据库id
    public static final String ID = "id";

    // 任务Id
    public static final String TID = "tid";

    // 创建类型
    public static final String CTYPE = "ctype";

    // 创建目标id
    public static final String CTARGET = "ctarget";

    // 创建目标账号id
    public static final String CBDTARGET = "cbdtarget";

    // 任务来源
    public static final String SRC = "src";

    // 任务发送目标
    public static final String TARGET = "target";

    // 标题
    public static final String TITLE = "title";

    // 描述
    public static final String DESCRIPTION = "description";

    // 地点
    public static final String LOCATION = "location";

    // 开始时间
    public static final String START_TIME = "start_time";

    // 结束时间
    public static final String END_TIME = "end_time";

    // 提醒时间
    public static final String REMIND_TIME = "remind_time";

    // 完成时间
    public static final String FINISH_TIME = "finish_time";

    // 删除时间
    public static final String DELETE_TIME = "delete_time";

    // 存档时间
    public static final String ARCHIVE_TIME = "archive_time";

    // 开始时间时区
    public static final String START_TIMEZONE = "start_timezone";

    // 本地event_id
    public static final String LOCAL_EVENT_ID = "local_event_id";

    // 本地reminder_id
    public static final String LOCAL_REMINDER_ID = "local_reminder_id";

    // 发起者imid
    public static final String ORGANIZER_IMID = "organizer_imid";

    // 发起者账号id
    public static final String ORGANIZER_BDID = "organizer_bdid";

    // 发起者名字
    public static final String ORGANIZER_NAME = "organizer_name";

    // 发起者邮件地址
    public static final String ORGANIZER_EMAIL = "organizer_email";

    // 发起者头像
    public static final String ORGANIZER_AVATAR = "organizer_avatar";

    // 是否有定时提醒
    public static final String HAS_ALARM = "has_alarm";

    // 状态
    public static final String STATUS = "status";

    // 级别
    public static final String LEVEL = "level";

    // 参加者是否可以修改事件
    public static final String GUESTS_CAN_MODIFY = "guests_can_modify";

    // 参加者是否可以邀请其他人
    public static final String GUESTS_CAN_INVITE_OTHERS = "guests_can_invite_others";

    // 参加者可以查看参加者列表信息
    public static final String GUESTS_CAN_SEE_GUESTS = "guests_can_see_guests";

    // 持续时间
    public static final String DURATION = "duration";

    // 是否全天
    public static final String ALL_DAY = "all_day";

    // 循环规则
    public static final String RRULE = "rrule";

    // 循环日期
    public static final String RDATE = "rdate";

    // 是否是接收方
    public static final String IS_RECIPIENT = "isrecipient";
}
