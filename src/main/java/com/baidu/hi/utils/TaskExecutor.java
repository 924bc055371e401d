package com.baidu.hi.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.async.BackgroundExecutor2;
import app.async.ThreadExecutor;

/**
 * The app's background threads. Work handed to execute, submit, post and their kin runs on a
 * shared pool; the serial methods run one task at a time in order (database writes, drafts);
 * delayed and repeated work goes to a scheduler. postOnMain is the one way back to the main thread.
 */
public class TaskExecutor implements BackgroundExecutor2, ThreadExecutor {

    public static final String TAG = "TaskExecutor";
    // The pool's queue has no bound, so it never grows past its core size: the core is the full
    // size (idle threads end after 30 s), and a transfer that waits on the network holds one
    // thread while lists and database work go on beside it.
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

    public static volatile TaskExecutor instance;

    private final BlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor pool;
    private final ExecutorService serial;
    private final ScheduledThreadPoolExecutor scheduler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static ThreadFactory namedFactory(final String prefix) {
        final AtomicInteger count = new AtomicInteger(1);
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + "-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        };
    }

    public TaskExecutor() {
        pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS, poolQueue,
                namedFactory("hi-task"));
        pool.allowCoreThreadTimeOut(true);
        serial = Executors.newSingleThreadExecutor(namedFactory("hi-serial"));
        scheduler = new ScheduledThreadPoolExecutor(1, namedFactory("hi-timer"));
        scheduler.setRemoveOnCancelPolicy(true);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /** A task that logs what it throws instead of killing its thread. */
    private static Runnable guarded(final Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "task failed", e);
            }
        };
    }

    // ---------------------------------------------------------------- the shared pool

    public void execute(Runnable task) {
        if (task != null) {
            pool.execute(guarded(task));
        }
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(guarded(task));
    }

    @Override
    public void runTask(Runnable task) {
        execute(task);
    }

    @Override
    public ExecutorService getPool() {
        return pool;
    }

    @Override
    public ExecutorService getExecutor() {
        return pool;
    }

    @Override
    public void runInBackground(Runnable task) {
        execute(task);
    }

    @Override
    public void runOnUi(Runnable task) {
        postOnMain(task);
    }

    public Executor getBackgroundExecutor() {
        return pool;
    }

    public void post(Runnable task) {
        execute(task);
    }

    public void executeTask(Runnable task) {
        execute(task);
    }

    public Future<?> submitTask(Runnable task) {
        return submit(task);
    }

    public void executeAsync(Runnable task) {
        execute(task);
    }

    public void executeBackground(Runnable task) {
        execute(task);
    }

    public void executeInBackground(Runnable task) {
        execute(task);
    }

    public void executeIo(Runnable task) {
        execute(task);
    }

    public void runOnWorker(Runnable task) {
        execute(task);
    }

    // ---------------------------------------------------------------- one at a time, in order

    public void executeSerial(Runnable task) {
        if (task != null) {
            serial.execute(guarded(task));
        }
    }

    public void executeSerially(Runnable task) {
        executeSerial(task);
    }

    public void executeSingle(Runnable task) {
        executeSerial(task);
    }

    public void executeDbTask(Runnable task) {
        executeSerial(task);
    }

    public void enqueue(Runnable task) {
        executeSerial(task);
    }

    // ---------------------------------------------------------------- later and repeated

    /** Runs task on the pool after delayMillis; cancelling the future stops it before it starts. */
    public ScheduledFuture<?> schedule(final Runnable task, long delayMillis) {
        return scheduler.schedule(() -> execute(task), Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> schedule(Runnable task) {
        return schedule(task, 0L);
    }

    public ScheduledFuture<?> postDelayed(Runnable task, long delayMillis) {
        return schedule(task, delayMillis);
    }

    public ScheduledFuture<?> executeDelayed(Runnable task, long delayMillis) {
        return schedule(task, delayMillis);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelayMillis, long periodMillis) {
        return scheduler.scheduleAtFixedRate(guarded(task), initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------- main thread

    public void postOnMain(Runnable task) {
        if (task != null) {
            mainHandler.post(task);
        }
    }

    // ---------------------------------------------------------------- cancelling

    /** Drops a task given to postOnMain that has not run yet. */
    public void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /** Drops the work that has not started yet: queued pool tasks and every pending timer. */
    public void cancelAll() {
        Runnable queued;
        while ((queued = poolQueue.poll()) != null) {
            if (queued instanceof Future) {
                ((Future<?>) queued).cancel(false);
            }
        }
        for (Runnable pending : scheduler.getQueue().toArray(new Runnable[0])) {
            if (pending instanceof Future) {
                ((Future<?>) pending).cancel(false);
            }
        }
        scheduler.purge();
    }

    /** Called when the user signs out, so nothing queued for the old account still runs. */
    public void clearRequests() {
        cancelAll();
    }
}
