/*
 * Names the task-attendee table and its nine columns, which OATaskAttendeeDBUtil lists in the same
 * order in its COLUMNS array.
 */
package app.db;

/**
 * OA任务参加者数据列
 */
public final class OATaskAttendeeColumns {

    /**
     * Table name returned by the attendee DAO's getTableName, so every attendee query and update
     * in that class targets this table.
     */
    public static final String TABLE_NAME = "oaattendee";

    // 参加者id
    public static final String ATTENDEE_ID = "attendee_id";

    // 任务Id
    public static final String TASK_ID = "task_id";

    // 参加者IMID
    public static final String IMID = "imid";

    // 参加者名字
    public static final String NAME = "name";

    // 参加者邮件
    public static final String EMAIL = "email";

    // 参加者头像
    public static final String AVATAR = "avatar";

    // 与自己的关系
    public static final String RELATIONSHIP = "relationship";

    // 参加者类型
    public static final String TYPE = "type";

    // 状态
    public static final String STATUS = "status";
}
