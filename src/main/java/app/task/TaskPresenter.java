/*
 * Abstract presenter base holding a TaskView and the shared TaskLogic singleton, both replaceable
 * through setters. The constructor rejects a null view with NullPointerException; setView performs
 * no such check.
 */
package app.task;

import com.baidu.hi.task.logics.TaskLogic;

import java.util.Objects;

public abstract class TaskPresenter<T extends TaskView> implements Presenter {

    public T taskView;
    public TaskLogic taskLogic;

    public TaskPresenter(T view) {
        Objects.requireNonNull(view, "TaskView can not be null.");
        taskView = view;
        taskLogic = TaskLogic.getInstance();
    }

    public T getView() {
        return taskView;
    }

    public void setView(T view) {
        taskView = view;
    }

    public TaskLogic getTaskLogic() {
        return taskLogic;
    }

    public void setTaskLogic(TaskLogic taskLogic) {
        this.taskLogic = taskLogic;
    }
}
