/*
 * Callbacks for shelving a page into the multitask bar, and for what happens afterwards.
 */
package listener;

import com.baidu.hi.multitask.entity.TaskItem;

/**
 * 页面收进多任务栏的结果，以及收起后任务被移除或其它任务被打开
 */
public interface TaskShelvedListener {

    void onShelved(TaskItem taskItem);

    /** msg为空表示缺少悬浮窗权限，不提示 */
    void onShelveFailed(String msg);

    void onOtherTaskOpened(int taskType);

    void onTaskRemoved();
}
