/*
 * Shared base for the task presenters. It turns single-task user actions into TaskLogic requests
 * and routes their results back through one TaskDataListener. That listener converts each id-list
 * callback into an action string ("finish", "delete" or "resume") and forwards it to the
 * subclass's onTaskAction. Every mutating method except fetchTask first checks the network and
 * shows an error toast when offline. Subclasses provide list loading, syncing and the change
 * handlers.
 */
package task.presenter;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import account2.AccountManager2;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import app.task.Presenter;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskPresenterBase implements Presenter {

    public static final String TAG = "TaskPresenterImplBase";

    /**
     * Both deleted and removed results map to "delete", so subclasses cannot tell them apart.
     * Update results are dropped, and refresh and unfinished results are only logged.
     */
    public final TaskDataListener listener = new TaskDataListener() {
        @Override
        public void onTasksFinished(List<Long> data, boolean success, String errorMsg) {
            onTaskAction(data, success, errorMsg, "finish");
        }

        @Override
        public void onUpdateResult(String data, boolean success, String errorMsg) {
        }

        @Override
        public void onTasksDeleted(List<Long> data, boolean success, String errorMsg) {
            onTaskAction(data, success, errorMsg, "delete");
        }

        @Override
        public void onTasksResumed(List<Long> data, boolean success, String errorMsg) {
            onTaskAction(data, success, errorMsg, "resume");
        }

        @Override
        public void onTasksRemoved(List<Long> data, boolean success, String errorMsg) {
            onTaskAction(data, success, errorMsg, "delete");
        }

        @Override
        public void onTasksRefreshed(List<OATask> data, boolean success, String errorMsg) {
            LogUtil.d("TaskDataFinishedListener", "refreshTasks");
        }

        @Override
        public void onUnfinishedShown(List<String> data) {
            LogUtil.d("TaskDataFinishedListener", "showUnFinished");
        }
    };

    public abstract void loadFinishedTasks();

    /**
     * Wraps the single task id in a list and calls finishTasks, so its result arrives as a
     * "finish" action through the listener.
     */
    public void removeTask(OATask task) {
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }
        List<Long> data = new ArrayList<>();
        data.add(task.taskId);
        TaskLogic.getInstance().finishTasks(data, listener);
    }

    /**
     * Calls TaskLogic.resumeTask with the shared listener, so a successful result reaches
     * onTaskAction as "resume".
     */
    public void modifyTask(OATask task) {
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }
        TaskLogic.getInstance().resumeTask(task, listener);
    }

    /**
     * Aborts with an error log when no user is logged in. It builds a partial OATask with an empty
     * recipient list, because recipient changes travel separately as the added and removed lists.
     */
    public void updateTask(long tdId, String title, String memo, List<ContactsSelectSort> added,
                           List<ContactsSelectSort> removed, long deadline,
                           long remindTime, int contentType) {
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            LogUtil.e(TAG, "updateOATask user is null");
            return;
        }

        OATask oaTask = new OATask();
        oaTask.recipients = new ArrayList<>();
        oaTask.title = title;
        oaTask.content = memo;
        oaTask.creatorName = nowUser.account;
        oaTask.src = 1;
        oaTask.deadline = deadline;
        oaTask.remindTime = remindTime;
        oaTask.taskId = tdId;
        oaTask.target = 1;
        TaskLogic.getInstance().modifyTask(oaTask, added, removed, contentType, listener);
    }

    /**
     * Performs no network check, unlike the other actions; the query result is delivered to the
     * shared listener.
     */
    public void fetchTask(long taskId) {
        TaskLogic.getInstance().queryTaskById(taskId, listener);
    }

    public abstract void loadCurrentTasks();

    public abstract void onTasksChanged(List<OATask> tasks, boolean success, Object data);

    public abstract void onTaskAction(@Nullable List<Long> tasks, boolean success, @Nullable String errorMsg, String action);

    public abstract void syncTasks();

    public abstract void syncWithServer();

    /**
     * Status decides the request. An unsent task (status -1) is deleted through deleteTask with
     * the task itself, while status 4 and all other statuses send the single id through
     * archiveTasks or deleteTasks with the shared listener.
     */
    public void handleTaskAction(OATask task) {
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }

        // 状态-1的任务只在本地删除，状态4的任务归档，其余删除
        if (task.status == -1) {
            TaskLogic.getInstance().deleteTask(task);
        } else {
            if (!NetworkUtil2.isNetworkActuallyConnected()) {
                Utils.showErrorToastRes(R.string.alert_network_error);
                return;
            }

            if (task.status == 4) {
                List<Long> data = new ArrayList<>();
                data.add(task.taskId);
                TaskLogic.getInstance().archiveTasks(data, listener);
            } else {
                List<Long> data = new ArrayList<>();
                data.add(task.taskId);
                TaskLogic.getInstance().deleteTasks(data, listener);
            }
        }
    }

}
