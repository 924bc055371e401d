// Stand-in for com.baidu.webkit.internal.daemon.ZeusThreadPoolUtil (web engine SDK): a background pool.
package com.baidu.webkit.internal.daemon;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZeusThreadPoolUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "zeus-pool");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    /** Runs the task whether or not a Zeus engine is loaded. */
    public static void executeIgnoreZeus(Runnable task) {
        POOL.execute(task);
    }
}
