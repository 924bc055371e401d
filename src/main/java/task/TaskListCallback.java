/*
 * A callback contract for a task list screen. It is called on the main thread for title, sync
 * failure, data, expand and toast updates, and runUiThread is called from a worker thread to hand
 * an action to the main thread.
 */
package task;

import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.task.models.OATask;

import java.util.List;

public interface TaskListCallback {

    /**
     * 此时回调主线程
     */
    @UiThread
    void onUpdateTitle();

    /**
     * 此时回调主线程
     */
    @UiThread
    void onSyncFailed();

    /**
     * 此时回调主线程
     * @param tasks 任务列表
     */
    @UiThread
    void onDataChange(List<OATask> tasks);

    /**
     * 此时回调主线程
     * @param tasks 任务列表
     */
    @UiThread
    void onDataOverride(List<OATask> tasks, boolean needInsertCUDTask);

    @UiThread
    void onExpandFinishedTask(List<OATask> tasks);

    @WorkerThread
    void runUiThread(Runnable action);

    @UiThread
    void showToast(@StringRes int str);
}
