/*
 * Drives the task list screen. It loads current and finished tasks from TaskLogic off the UI
 * thread, then posts each result to the activity through runUiThread, logging the elapsed time.
 * Action results come from the base listener as onTaskAction: the presenter removes the ids from
 * the list, refreshes the more button and moves finished or resumed tasks into the matching
 * section. ListHandler feeds remote changes and newly created tasks into onTasksChanged and
 * addTaskToList. syncWithServer reloads both lists only when the server reports unread ids.
 */
package task.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.TaskListActivity;
import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskListPresenter extends TaskPresenterBase {

    public static final String TAG = "TaskPresenterImpl";

    public final TaskListActivity activity;

    /**
     * Built in the constructor with weak references back to the activity and this presenter; it is
     * handed out through getHandler.
     */
    public final ListHandler handler;


    public TaskListPresenter(TaskListActivity activity, Context context) {
        this.activity = activity;
        handler = new ListHandler(activity, this);
    }

    @Override
    public void loadFinishedTasks() {
        // Does nothing while the finished section is hidden, so syncWithServer's reload of
        // finished tasks also depends on that state.
        if (!activity.isShowFinished()) return;
        final long start = System.currentTimeMillis();
        // The start time is captured before the asynchronous load so the debug log can report how
        // long the load and UI hop took together.
        TaskLogic.getInstance().loadAllTasks(data -> onLocalFinishedLoaded(start, data));
    }

    private void onLocalFinishedLoaded(long start, List<OATask> data) {
        activity.runUiThread(() -> expandFinishedTasks(start, data));
    }

    private void expandFinishedTasks(long start, List<OATask> data) {
        LogUtil.d(TAG, "expandFinishedTask pass:" + (System.currentTimeMillis() - start));
        activity.onExpandFinishedTask(data);
    }

    @Override
    public void removeTask(OATask task) {
        // Status -1 is the state buildTask leaves unsent tasks in. Those only get the
        // sending-error toast; any other status goes through the base method, which requires a
        // network connection.
        if (task.status == -1) {
            activity.showToast(R.string.task_status_sending_error);
        } else {
            super.removeTask(task);
        }
    }

    @Override
    public void loadCurrentTasks() {
        final long start = System.currentTimeMillis();
        TaskLogic.getInstance().loadCurrentTasks(data -> onLocalCurrentLoaded(start, data));
    }

    private void onLocalCurrentLoaded(long start, List<OATask> data) {
        // The result is copied into a fresh ArrayList, so the activity never receives the loader's
        // own list; an empty result still produces an override, with an empty list.
        ArrayList<OATask> tasks = new ArrayList<>();
        if (data.size() != 0) {
            tasks.addAll(data);
        }
        // isDbReady is read on the loading thread before the UI hop, so the value the activity
        // gets is the one from when loading finished.
        boolean sync = TaskLogic.getInstance().isDbReady();
        activity.runUiThread(() -> overrideCurrentTasks(start, tasks, sync));
    }

    private void overrideCurrentTasks(long start, ArrayList<OATask> data, boolean sync) {
        LogUtil.d(TAG, "loadLocalCurrentTaskAndSync pass:" + (System.currentTimeMillis() - start));
        activity.onDataOverride(data, sync);
    }

    @Override
    public void onTasksChanged(List<OATask> tasks, boolean success, Object data) {
        // An empty change list is ignored, so the activity is only notified when there are tasks
        // to apply; a null list would throw.
        if (tasks.size() > 0) {
            activity.runUiThread(() -> notifyDataChanged(tasks));
        }
    }

    private void notifyDataChanged(List<OATask> data) {
        activity.onDataChange(data);
    }

    @Override
    public void handleTaskAction(OATask task) {
        super.handleTaskAction(task);
    }

    @Override
    public void onTaskAction(@Nullable List<Long> tasks, boolean success, @Nullable String errorMsg, String action) {
        // Only successful single-task results are handled. Failed, null, empty or multi-id
        // results are ignored.
        if (!success || tasks == null || tasks.size() != 1) return;
        // The second argument is true when the finished section is hidden or the action is delete.
        // For example, finishing a task while finished tasks are shown passes false.
        activity.runUiThread(() -> removeFromList(tasks, action));
        boolean sync = TaskLogic.getInstance().isDbReady();
        activity.runUiThread(() -> updateMoreButton(sync));
        // Deleted tasks are only removed. For finish and resume, the task is looked up again by id
        // so the current copy can be added to the other section; if the lookup returns null,
        // nothing is moved.
        if (!"delete".equals(action)) {
            OATask task = TaskLogic.getInstance().getTaskByTdid(tasks.get(0));
            if (task != null) {
                activity.runUiThread(() -> moveTask(action, task));
            }
        }
    }

    private void moveTask(String action, OATask task) {
        // Only finish and resume move a task. Any other action string passed here does nothing,
        // and the second argument is true when the finished section is hidden.
        if ("finish".equals(action)) {
            activity.onAddFinish(task, !activity.isShowFinished());
        }
        if ("resume".equals(action)) {
            activity.onAddCurrent(task, !activity.isShowFinished());
        }
    }

    private void updateMoreButton(boolean sync) {
        activity.onUpdateMoreButton(sync);
    }

    private void removeFromList(List<Long> tasks, String action) {
        activity.onTaskRemove(tasks, !activity.isShowFinished() || "delete".equals(action));
    }

    @Override
    public void syncTasks() {
        TaskLogic.getInstance().markTodoRead();
    }

    @Override
    public void syncWithServer() {
        TaskLogic.getInstance().fetchUnreadTaskIds(new TaskLogic.TaskIdsCallback() {
            @Override
            public void onSuccess(List<Long> data) {
                // A successful fetch with no unread ids reloads nothing; otherwise both lists
                // reload, and the finished one only if it is shown.
                LogUtil.d(TAG, "sync success: new data:" + data.size());
                if (data.size() > 0) {
                    loadCurrentTasks();
                    loadFinishedTasks();
                }
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG, "sync failed");
                // The failure callback may arrive off the UI thread, so the activity is notified
                // through runUiThread.
                activity.runUiThread(activity::onSyncFailed);
            }
        });
    }

    public void clearFinishedTasks() {
        // Clearing reuses the expand path with an empty list rather than a separate activity
        // method.
        activity.onExpandFinishedTask(new ArrayList<>());
    }

    public void addTaskToList(OATask task) {
        activity.onTaskCreate(task);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Dispatches TaskLogic messages to the presenter while both weak references are still live.
     * Code 524291 carries a list of changed tasks, which is treated as a successful change; code
     * 12400 carries one created task to add to the list; any other code is ignored.
     */
    public static class ListHandler extends Handler {

        public final WeakReference<TaskListPresenter> presenter;
        public final WeakReference<TaskListActivity> activity;

        public ListHandler(TaskListActivity activity, TaskListPresenter presenter) {
            this.presenter = new WeakReference<>(presenter);
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            TaskListActivity v = activity.get();
            TaskListPresenter p = presenter.get();
            if (v == null || p == null) return;
            switch (msg.what) {
                case 524291:
                    List<OATask> remote = (List<OATask>) msg.obj;
                    p.onTasksChanged(remote, true, null);
                    break;
                case 12400:
                    final OATask task = (OATask) msg.obj;
                    p.addTaskToList(task);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
