package net.jalvovia;

/**
 * 自定义任务执行器接口。
 *
 * <p>允许调用方将任务调度到自定义的线程池中执行。</p>
 *
 * @see ResponseParser#setExecutor(TaskExecutor)
 */
public interface TaskExecutor {

    /**
     * 执行一个可运行的任务。
     *
     * @param runnable 需要被执行的任务
     */
    void execute(Runnable runnable);
}
