/*
 * Hands tasks to one process-wide cached thread pool that grows without a fixed limit and shrinks
 * when idle; getInstance creates it through the holder class on first call.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IoExecutor implements Executor {
    /**
     * Core size 0 with a SynchronousQueue means no task waits in a queue: each goes to an idle
     * thread or a new one, and idle threads end after 60 seconds.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(
        0,
        Integer.MAX_VALUE,
        60L, TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(),
        new ThreadFactoryBuilder().setNameFormat("io-pool-%d").build()
    );

    private static class Holder {
        private static IoExecutor INSTANCE = new IoExecutor();

        static IoExecutor get() {
            return INSTANCE;
        }
    }

    public static IoExecutor getInstance() {
        return Holder.get();
    }

    private IoExecutor() {

    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
