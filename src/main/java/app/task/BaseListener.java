package app.task;

/**
 * Common type of the task module's result listeners (TaskDataListener, TaskActionListener,
 * UpdateResultListener, ...), which the to-do loaders keep until their request ends.
 */
public interface BaseListener {
}
