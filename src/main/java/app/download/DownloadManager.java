package app.download;

import com.baidu.hi.utils.TaskExecutor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs download tasks on the task executor, at most one per task key at a time.
 */
public class DownloadManager {
    public final Set<String> running = Collections.synchronizedSet(new HashSet<>());

    /** Returns false when a task with the same key is still running. */
    public boolean enqueue(final DownloadTask<?> task) {
        final String taskKey = task.getTaskKey();
        if (!running.add(taskKey)) {
            return false;
        }
        TaskExecutor.getInstance().execute(() -> {
            try {
                task.run();
            } finally {
                running.remove(taskKey);
            }
        });
        return true;
    }
}
