package app.task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.timeout.TimeoutPolicy;

/**
 * A request that is sent and then waited for: execute() does the work, await() blocks until
 * signal() is called by whoever receives the answer, or until the timeout policy's wait runs out.
 * start() runs execute() on a worker thread.
 *
 * @param <T> what the task produces
 */
public abstract class ProcessorTask<T> implements CancelableTask<T> {
    public static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public TimeoutPolicy timeout = new TimeoutPolicy();
    public volatile CountDownLatch latch = new CountDownLatch(1);
    public volatile boolean signalled;
    public volatile boolean cancelled;
    public volatile boolean running;

    public abstract T execute();

    public String getTag() {
        return getClass().getSimpleName();
    }

    public TimeoutPolicy getTimeout() {
        return timeout;
    }

    public void setTimeout(TimeoutPolicy timeout) {
        this.timeout = timeout;
    }

    public void setPolicy(TimeoutPolicy policy) {
        setTimeout(policy);
    }

    /**
     * Prepares a new wait: the next await() blocks until the next signal().
     */
    public void reset() {
        signalled = false;
        latch = new CountDownLatch(1);
    }

    public void setRunningState() {
        running = true;
        reset();
    }

    /**
     * Waits for signal(); a cancel ends the wait too but leaves the task timed out.
     */
    public void await() throws InterruptedException {
        latch.await(timeout.getAwaitValue(), TimeUnit.MILLISECONDS);
    }

    public boolean isTimeout() {
        return !signalled;
    }

    public void signal() {
        signalled = true;
        latch.countDown();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops waiting; the task is marked cancelled.
     */
    @Override
    public void cancel() {
        cancelled = true;
        latch.countDown();
    }

    public void start() {
        running = true;
        WORKERS.execute(() -> {
            try {
                execute();
            } finally {
                running = false;
            }
        });
    }
}
