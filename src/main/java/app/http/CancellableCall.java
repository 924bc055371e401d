package app.http;

/**
 * A request in flight that its owner may cancel.
 */
public interface CancellableCall<T> {
    void cancel();

    boolean isCanceled();
}
