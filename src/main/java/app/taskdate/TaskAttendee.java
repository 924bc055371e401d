package app.taskdate;

/**
 * OA任务参加者，对应 oaattendee 表的一行
 */
public class TaskAttendee {

    public long taskId; // 任务Id
    public long imid; // 参加者IMID
    public String name; // 参加者名字
    public String email; // 参加者邮件
    public String avatar; // 参加者头像
    public int relationship; // 与自己的关系
    public int type; // 参加者类型
    public int status; // 状态
}
