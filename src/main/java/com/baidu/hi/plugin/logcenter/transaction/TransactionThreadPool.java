/*
 * Shares one lazily built static executor among all callers of execute. The pool is rebuilt
 * whenever it is missing, shut down or terminated.
 */
package com.baidu.hi.plugin.logcenter.transaction;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TransactionThreadPool {
    private static ExecutorService logCenterThreadPool = null;

    public static void execute(Runnable command) {
        initSessionThreadPool();
        logCenterThreadPool.execute(command);
    }

    private static void initSessionThreadPool() {
        if (logCenterThreadPool == null || logCenterThreadPool.isShutdown() || logCenterThreadPool.isTerminated()) {
            // Starts with one core thread and a 1000-slot queue. Extra threads, up to 1000, start
            // only once the queue is full; past that, DiscardPolicy drops the task silently.
            logCenterThreadPool = new ThreadPoolExecutor(1, 1000, Integer.MAX_VALUE,
                    TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1000), new ThreadPoolExecutor.DiscardPolicy());
        }
    }

    @Override
    public void finalize() throws Throwable {
        if (logCenterThreadPool != null) {
            logCenterThreadPool.shutdown();
        }
        super.finalize();
    }
}
