/*
 * Declares callbacks that report the outcome of task operations: list finish and delete, single
 * finish, resume, update and create, bulk updates, syncs, and member or list loads. Each passes
 * the affected ids, task or friends with a success flag, and the list finish/delete and single
 * update callbacks also pass an error message.
 */
package task.presenter;

import app.task.BaseListener;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.task.models.OATask;

import java.util.List;

public interface TaskActionListener extends BaseListener {

    void onTaskListFinished(List<Long> data, boolean success, String errorMsg);

    void onTaskListDeleted(List<Long> data, boolean success, String errorMsg);

    void onTaskFinished(OATask data, boolean success);

    void onTaskResumed(OATask data, boolean success);

    void onTasksUpdated(List<Long> data, boolean success);

    void onMembersLoaded(List<Friend> data, boolean b);

    void onTasksSynced(List<Long> data, boolean success);

    void onTaskUpdated(OATask data, boolean success, String errorMsg);

    void onTaskCreated(OATask data, boolean success);

    void onTaskListLoaded(List<Friend> data, boolean success);

}
