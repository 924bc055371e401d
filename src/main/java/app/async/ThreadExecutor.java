/*
 * Contract for running tasks in the background or on the UI thread, exposing the executor.
 */
package app.async;

import java.util.concurrent.ExecutorService;

/**
 * 线程执行器抽象。
 */
public interface ThreadExecutor {

    void runInBackground(Runnable task);

    void runOnUi(Runnable task);

    ExecutorService getExecutor();
}
