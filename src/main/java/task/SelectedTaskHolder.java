/*
 * Holds one OATask and a selected flag, and adds the task to or removes it from a caller's list.
 * The flag follows each add or remove that actually changes the list.
 */
package task;

import androidx.annotation.NonNull;

import com.baidu.hi.task.models.OATask;

import java.util.List;

public class SelectedTaskHolder {

    public OATask task;
    public boolean selected;

    public SelectedTaskHolder() {
        task = new OATask();
    }

    public int addTask(List<OATask> taskList) {
        // contains uses equals. If the task is already present, the list and the flag stay
        // unchanged and -1 is returned. Otherwise the returned index is the new last slot; for
        // example, adding to [a, b] returns 2.
        if (!taskList.contains(task)) {
            taskList.add(task);
            selected = true;
            return taskList.indexOf(task);
        }
        return -1;
    }

    /**
     * 从任务列表中移除已保存的任务
     * @return 移除前的位置, -1 表示列表中没有该任务
     */
    public int  removeTask(@NonNull List<OATask> taskList) {
        // Position is read before removal; remove(Object) drops the first equal entry.
        int position = taskList.indexOf(task);
        if (taskList.contains(task)) {
            taskList.remove(task);
            selected = false;
            return position;
        }
        return -1;
    }

    public OATask getTask() {
        return task;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTask(OATask task) {
        this.task = task;
    }
}
