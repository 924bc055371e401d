/*
 * Contract for submitting background tasks and exposing the backing ExecutorService.
 */
package app.async;

import java.util.concurrent.ExecutorService;

/**
 * 后台执行器抽象，提供任务提交和线程池获取。
 */
public interface BackgroundExecutor2 {

    void runTask(Runnable task);

    ExecutorService getPool();
}
