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
    public final Set<DownloadTask<?>> tasks = Collections.synchronizedSet(new HashSet<>());

    /** Returns false when a task with the same key is still running. */
    public boolean enqueue(final DownloadTask<?> task) {
        final String taskKey = task.getTaskKey();
        if (!running.add(taskKey)) {
            return false;
        }
        tasks.add(task);
        TaskExecutor.getInstance().execute(() -> {
            try {
                task.run();
            } finally {
                tasks.remove(task);
                running.remove(taskKey);
            }
        });
        return true;
    }

    /** The running tasks for this url report nothing more to their listeners. */
    public void cancel(String url) {
        synchronized (tasks) {
            for (DownloadTask<?> task : tasks) {
                if (task.url.equals(url)) {
                    task.listener = null;
                }
            }
        }
    }
}
