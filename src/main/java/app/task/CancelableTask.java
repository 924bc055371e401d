package app.task;

/**
 * A running request that a transfer can stop when it is paused or cancelled.
 *
 * @param <T> what the request produces
 */
public interface CancelableTask<T> {
    void cancel();
}
