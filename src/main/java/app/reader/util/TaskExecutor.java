/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread owned by
 * a lazily created shared instance.
 */
package app.reader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public static volatile TaskExecutor instance;
    public ExecutorService executor;

    public TaskExecutor() {
        initExecutor();
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        ExecutorService executor = this.executor;
        if (executor != null) {
            // The returned Future is dropped, so an exception thrown by the task is held there and
            // never reported.
            executor.submit(runnable);
        }
    }

    public final void initExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }
}
