package app.http;

/**
 * Receives the end of a {@link CancellableCall}: its parsed reply or the failure.
 */
public interface FileDownloadCallback<T> {
    void onResponse(CancellableCall<T> call, DbUtil<T> result);

    void onFailure(CancellableCall<T> call, Throwable t);
}
