/*
 * Hands out the shared TaskExecutor; it can't be instantiated and holds no state.
 */
package com.baidu.hi.utils;

/**
 * 后台任务执行入口，任务交给 TaskExecutor 的线程池
 */
public final class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
