/*
 * Callbacks from the multitask bar when an entry is opened or removed.
 */
package listener;

import com.baidu.hi.multitask.entity.TaskItem;

/**
 * 多任务栏里一项被点开或被移除
 */
public interface TaskListItemClickListener {

    void onItemClick(TaskItem taskItem);

    void onItemRemove(TaskItem taskItem);
}
