/*
 * Sends a task update to TaskLogic and passes the result string to a ResultListener. updateTask
 * builds a partial OATask, as the base presenter does, and registers this object as the update
 * listener, so TaskLogic's onUpdateResult call is forwarded unchanged to the callback.
 */
package task.presenter;

import app.task.TaskPresenter;
import app.update.ResultListener;
import account2.AccountManager2;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;

import java.util.ArrayList;
import java.util.List;

public class TaskUpdatePresenter extends TaskPresenter<ResultListener> implements TaskUpdater, UpdateResultListener {

    /**
     * The same listener given to the superclass, kept here so onUpdateResult can forward to it
     * directly.
     */
    public final ResultListener callback;

    public TaskUpdatePresenter(ResultListener callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void updateTask(long taskId, String title, String memo, List<ContactsSelectSort> added,
                             List<ContactsSelectSort> removed, long deadline,
                             long remindTime, int contentType) {
        OATask oaTask = new OATask();
        oaTask.recipients = new ArrayList<>();
        oaTask.title = title;
        oaTask.content = memo;

        // Unlike TaskPresenterBase.updateTask, a missing user does not abort: the update is still
        // sent, with no creator name. There is also no network check.
        User nowUser = AccountManager2.getInstance().getNowUser();

        if (nowUser != null) {
            oaTask.creatorName = nowUser.account;
        }

        oaTask.src = 1;
        oaTask.deadline = deadline;
        oaTask.remindTime = remindTime;
        oaTask.taskId = taskId;
        oaTask.target = 1;

        TaskLogic.getInstance().modifyTask(oaTask, added, removed, contentType, this);
    }

    @Override
    public void onUpdateResult(String data, boolean success, String errorMsg) {
        callback.onUpdateResult(data, success, errorMsg);
    }
}
