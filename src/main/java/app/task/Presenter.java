package app.task;

/**
 * Marks the presenters of the task (todo) screens; TaskPresenter and the task updaters take it.
 */
public interface Presenter {
}
