/*
 * Starts task creation by building an OATask or validating the content length, then hands the work
 * to the TaskLogic singleton, which reports back through a TaskCallback. createTask works on raw
 * content and routes by its length, asking the user before truncating very long content.
 * createAndSendTask builds a task with buildTask, where the current user is always the first
 * recipient, and then either sends a create message or creates the task silently, depending on
 * content type. The instance method submit reads the form from the owning TaskEditActivity and
 * shows a toast for each outcome.
 */
package task.presenter;

import android.content.Context;

import com.baidu.hi.R;
import account2.AccountManager2;
import com.baidu.hi.common.taskflow.entity.JSLoadTaskFlowParams;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.v2.TaskEditActivity;

import app.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class TaskCreator {

    /**
     * The edit screen that supplies the title, times and friends for submit and shows its toasts;
     * it is held strongly for this object's lifetime.
     */
    public final TaskEditActivity activity;

    public TaskCreator(TaskEditActivity activity) {
        this.activity = activity;
    }

    /**
     * 创建任务流程
     */
    public static void createTask(Context context, final String content, final int contentType, final String target,
                                  final long myTid, final int source, final long deadline,
                                  final String bdTarget, final JSLoadTaskFlowParams jsParams, final TaskCallback callback) {
        // Content must be non-null, because length() is called on it directly. If it has 500
        // characters or fewer, it is sent whole as the first argument and the second argument is
        // null.
        if (content.length() <= 500) {
            TaskLogic.getInstance().createWorkFlowTask(content, null, contentType, target, myTid, source, deadline, bdTarget, jsParams,
                    callback);
        } else if (content.length() <= 2000) {
            // For 501 to 2000 characters, the first 500 go in the first argument and the full text
            // goes in the second; for example, 1200 characters give a 500-character head plus the
            // whole 1200.
            TaskLogic.getInstance().createWorkFlowTask(content.substring(0, 500), content, contentType, target, myTid, source, deadline,
                    bdTarget, jsParams, callback);
        } else {
            //弹框提示待办标题过长
            DialogLogic.getInstance().showSafeDialog(context, null,
                    context.getString(R.string.todo_create_title_too_long),
                    context.getString(R.string.cancel),
                    context.getString(R.string.ok),
                    new DialogLogic.DialogListener() {

                        @Override
                        public boolean rightLogic() {
                            // This runs only if the user confirms with the right button: the head
                            // is cut to 500 characters and the body to 2000, so a 3000-character
                            // text loses its last 1000 characters.
                            TaskLogic.getInstance().createWorkFlowTask(content.substring(0, 500), content.substring(0, 2000), contentType, target,
                                    myTid, source, deadline, bdTarget, jsParams, callback);

                            // Returning true from either button handler tells DialogLogic the
                            // click was handled; the cancel path creates nothing.
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
        }
    }

    /**
     * 创建任务并发送消息
     */
    public static void createAndSendTask(final String title, final long deadTime,
                                         final long remindTime, final ArrayList<ContactsSelectSort> recipients, final int contentType,
                                         final TaskCallback callback) {
        // The task is built before routing, so both branches receive the same fully populated
        // OATask, with its status set to -1.
        OATask oaTask = buildTask(title, recipients, deadTime, remindTime, contentType);
        //内容类型为1或2时发送创建消息，其他直接创建待办
        if (oaTask.contentType == 1 ||
                oaTask.contentType == 2) {
            // This branch ignores the callback, so for content types 1 and 2 the caller gets no
            // onTaskLoaded or onFailure from this call.
            TaskLogic.getInstance().sendCreateMessage(oaTask);
        } else {
            TaskLogic.getInstance().createTaskWithoutMessage(oaTask, callback);
        }
    }

    /**
     * Builds a local OATask whose recipient list starts with the current user, followed by any
     * given recipients. A null or empty list leaves the creator as the only recipient.
     */
    public static OATask buildTask(String title, List<ContactsSelectSort> recipients, long deadline, long remindTime, int contentType) {
        OATask task = new OATask();
        task.status = 0;
        task.recipients = new ArrayList<>();
        task.title = title;
        task.content = "";
        // buildCreatorSort still returns an entry when no user is logged in, so the creator slot
        // always exists, though it may carry no ids.
        task.recipients.add(buildCreatorSort());

        if (recipients != null && recipients.size() > 0) {
            task.recipients.addAll(recipients);
        }

        task.deadline = deadline;
        task.remindTime = remindTime;
        User nowUser = AccountManager2.getInstance().getNowUser();

        if (nowUser != null) {
            task.creatorName = nowUser.account;
        }

        // The source, target and content target are fixed here, so only the title, recipients,
        // times and content type vary between calls.
        task.src = 1;
        task.target = 1;
        task.contentType = contentType;
        task.contentTarget = 0L;
        task.contentBdTarget = null;
        task.createTime = System.currentTimeMillis();
        // This overrides the status 0 set at the start, so every built task leaves with status -1.
        // TaskListPresenter.removeTask refuses tasks in this state, and handleTaskAction only
        // deletes them locally.
        task.status = -1;

        return task;
    }

    /**
     * Copies the logged-in user's account, imid and head into a new ContactsSelectSort; with no
     * user, all three fields keep their defaults.
     */
    public static ContactsSelectSort buildCreatorSort() {
        ContactsSelectSort creatorSort = new ContactsSelectSort();
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser != null) {
            creatorSort.setBaiduId(nowUser.account);
            creatorSort.setFriendId(nowUser.imid);
            creatorSort.setHeadMd5(nowUser.head);
        }

        return creatorSort;
    }

    public void submit() {
        String taskTitle = activity.getTaskTitle();
        // A title made only of whitespace counts as empty, so it shows the no-title hint and
        // creates nothing.
        if (taskTitle == null || taskTitle.trim().length() == 0) {
            activity.showToast(R.string.no_title_hint);
        } else {
            createAndSendTask(
                    taskTitle,
                    activity.getDeadTime(),
                    activity.getRemindTime(),
                    activity.getFriends(),
                    3,
                    new TaskCallback() {
                        @Override
                        public void onMessage(String message) {

                        }

                        @Override
                        public void onTaskLoaded(OATask task) {
                            activity.showToast(R.string.group_create_success);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            activity.showToast(R.string.alert_network_error_and_retry);
                        }
                    });
        }
    }

}
