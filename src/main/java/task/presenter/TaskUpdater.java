/*
 * Declares one operation that sends a task's field edits plus added and removed contacts.
 */
package task.presenter;

import app.task.Presenter;
import com.baidu.hi.entity.ContactsSelectSort;

import java.util.List;

public interface TaskUpdater extends Presenter {

    void updateTask(long taskId, String title, String memo, List<ContactsSelectSort> added,
                           List<ContactsSelectSort> removed, long deadline,
                           long remindTime, int contentType);

}
