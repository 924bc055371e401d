package ae;

/**
 * 任务执行
 */
public interface TaskExecutor {

    /**
     * Each method takes a Runnable; cancel is given the task instance to cancel.
     */
    void post(Runnable task);

    void postOnMain(Runnable task);

    void cancel(Runnable task);

    /**
     * 延时发送
     *
     * @param task
     * @param delay
     */
    void postDelayed(Runnable task, long delay);
}
