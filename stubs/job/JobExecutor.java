// Stand-in for the security SDK's background job executor (named job.JobExecutor in its code): runs
// submitted jobs one after another on a single background thread.
package job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class JobExecutor {
    private static volatile JobExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sdk-jobs");
        thread.setDaemon(true);
        return thread;
    });

    public static JobExecutor getInstance() {
        if (instance == null) {
            synchronized (JobExecutor.class) {
                if (instance == null) {
                    instance = new JobExecutor();
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable job) {
        return executor.submit(job);
    }
}
