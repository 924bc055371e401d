/*
 * View contract for showing progress of a given type and dismissing it.
 */
package app.task;

public interface TaskView {
    void showProgress(int type);
    void dismissProgress();
}
