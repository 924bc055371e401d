/*
 * Connects the task detail screen to TaskLogic. It applies edits either by resending the whole
 * task (submitEdit) or by sending a field-level update through the base updateTask
 * (updateFromForm). Results arrive as Handler messages on DetailHandler, which forwards them
 * through showResultOnUi so that the first returned task refreshes the activity on the UI thread.
 * The list-oriented hooks of TaskPresenterBase are empty here.
 */
package task.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.v2.TaskDetailActivity;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class TaskDetailPresenter extends TaskPresenterBase {

    /**
     * Created in the constructor and exposed through getHandler. It holds the presenter and
     * activity only weakly, so pending messages do not keep either one alive.
     */
    public final DetailHandler handler;

    public final TaskDetailActivity activity;

    /**
     * The context parameter is not stored; the activity serves as the context for the toasts.
     */
    public TaskDetailPresenter(TaskDetailActivity activity, Context context) {
        this.activity = activity;
        handler = new DetailHandler(activity, this);
    }

    /**
     * Returns early without touching the task when offline. Otherwise it acts only if the form
     * reports changes, and clears the flag first so a repeated call with no new edits sends
     * nothing.
     */
    public void submitEdit(TaskDetailActivity.ChangeableTask changeableTask, OATask task) {
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }

        if (changeableTask.isChanged()) {
            changeableTask.setChanged(false);

            // This overwrites the caller's OATask in place, so the caller's object reflects the
            // edited values after the call.
            task.taskId = changeableTask.getTaskId();
            task.title = changeableTask.getTitle();
            task.content = changeableTask.getMemo();
            task.deadline = changeableTask.getDeadTime();
            task.remindTime = changeableTask.getRemindTime();

            TaskLogic.getInstance().sendCreateMessage(task);
        }
    }

    /**
     * Must run on the UI thread. Success refreshes from the first task only, so data must hold at
     * least one element. A failure shows the server message if there is one, and otherwise the
     * generic finish-failed text.
     */
    private void showResult(boolean success, List<OATask> data, String errorMsg) {
        if (success) {
            activity.onRefreshTasks(data.get(0));
        } else if (errorMsg != null && errorMsg.length() > 0) {
            Toast.makeText(activity.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.task_finish_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void showResultOnUi(List<OATask> data, boolean success, String errorMsg) {
        // An empty list is dropped silently, even if it reports a failure, and a null list would
        // throw here.
        if (data.size() == 0) return;
        activity.runOnUiThread(() -> showResult(success, data, errorMsg));
    }

    /**
     * Sends only changed forms, clearing the flag first. Both times are divided by 1000 with
     * truncation, so a dead time of 90500 is sent as 90. The added and removed contacts go to the
     * base updateTask as separate lists.
     */
    public void updateFromForm(TaskDetailActivity.ChangeableTask changeableTask, int contentType) {
        if (changeableTask.isChanged()) {
            changeableTask.setChanged(false);
            updateTask(changeableTask.getTaskId(), changeableTask.getTitle(),
                    changeableTask.getMemo(), changeableTask.getAddedContacts(),
                    changeableTask.getRemovedContacts(), changeableTask.getDeadTime() / 1000L,
                    changeableTask.getRemindTime() / 1000L, contentType);
        }
    }

    /**
     * The detail screen takes no part in syncing, list loading or list-action callbacks, so these
     * overrides do nothing.
     */
    @Override
    public void syncTasks() {

    }

    @Override
    public void syncWithServer() {

    }

    @Override
    public void loadFinishedTasks() {

    }

    @Override
    public void loadCurrentTasks() {

    }

    @Override
    public void onTasksChanged(List<OATask> tasks, boolean success, Object data) {

    }

    @Override
    public void onTaskAction(@Nullable List<Long> tasks, boolean success, @Nullable String errorMsg, String action) {
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Receives messages on the looper this handler was created on. It dereferences the weak
     * references on each message and drops the message once either the activity or the presenter
     * has been collected.
     */
    public static class DetailHandler extends Handler {

        public final WeakReference<TaskDetailPresenter> presenter;
        public final WeakReference<TaskDetailActivity> activity;

        public DetailHandler(TaskDetailActivity activity, TaskDetailPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            TaskDetailActivity v = activity.get();
            TaskDetailPresenter p = presenter.get();
            if (v == null || p == null) return;
            switch (msg.what) {
                // For message code 524291, the payload is cast to a list of tasks and always
                // treated as a success with no error message.
                case 524291:
                    List<OATask> data = (List<OATask>) msg.obj;
                    p.showResultOnUi(data, true, null);
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
