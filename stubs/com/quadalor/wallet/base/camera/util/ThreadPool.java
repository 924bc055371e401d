// Stand-in for com.quadalor.wallet.base.camera.util.ThreadPool (wallet camera SDK): a fixed thread pool.
package com.quadalor.wallet.base.camera.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private final ExecutorService executor;

    private ThreadPool(int size, final String name) {
        final AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(Math.max(1, size), r -> new Thread(r, name + "-" + n.incrementAndGet()));
    }

    public static ThreadPool create(int size, String name) {
        return new ThreadPool(size, name);
    }

    public void executeTask(Runnable task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public void destroy() {
        executor.shutdownNow();
    }
}
