/*
 * Abstract base for loaders that carry a task callback, a retry counter and a numeric key.
 */
package app.loader;

import app.task.TaskCallback;

/**
 * Keyed loader.
 */

public abstract class AbstractKeyedLoader extends BaseInfoLoader {
    public static final int MAX_RETRY_COUNT = 5;

    public TaskCallback callback;
    public int retryCount = 0;

    public abstract long getKey();
}
