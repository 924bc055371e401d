/*
 * Declares the callbacks through which TaskLogic reports bulk task operations: finished, deleted,
 * resumed and removed id lists, refreshed tasks, an update result string and unfinished task
 * strings. TaskPresenterBase implements it to turn each result into an action string.
 */
package task.presenter;

import app.task.BaseListener;
import com.baidu.hi.task.models.OATask;

import java.util.List;

public interface TaskDataListener extends BaseListener {

    void onTasksFinished(List<Long> tasks, boolean success, String message);

    void onUpdateResult(String data, boolean success, String message);

    void onTasksDeleted(List<Long> tasks, boolean success, String message);

    void onTasksResumed(List<Long> tasks, boolean success, String message);

    void onTasksRemoved(List<Long> tasks, boolean success, String message);

    void onTasksRefreshed(List<OATask> tasks, boolean success, String message);

    void onUnfinishedShown(List<String> tasks);

}
