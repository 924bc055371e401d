package app.callback2;

import java.util.List;

/**
 * Callback delivering a loaded item list or a failure.
 */
public interface PageCallback<T> {
    /**
     * Called when the items are loaded
     *
     * @param msgId the request id
     * @param items the loaded items
     */
    void onLoaded(String msgId, List<T> items);

    /**
     * Called when the items could not be loaded
     */
    void onFailed();
}
