/*
 * Static entry to the single TaskExecutor, which getInstance creates on first use.
 */
package com.baidu.hi.utils;

/**
 * 后台任务线程池入口，任务交给 TaskExecutor 的线程池
 */
public final class ThreadPool {

    private ThreadPool() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
