/*
 * Base for background transactions that name themselves and declare a run strategy; schedule()
 * hands the object to the shared TaskExecutor.
 */
package com.baidu.hi.schedule;

import com.baidu.hi.utils.TaskExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import transaction.BaseTransaction;

public abstract class ScheduledTransaction extends BaseTransaction {
    /**
     * Strategy value that subclasses can return from getStrategy.
     */
    public static final int DEFAULT_STRATEGY = 1;

    /**
     * 任务名称
     * @return 任务名称
     */
    public abstract String getTaskName();

    /**
     * 执行条件，参见 {@link ScheduleStrategy}
     * @return 执行策略
     */
    @ScheduleStrategy
    public abstract int getStrategy();

    /**
     * 提交执行
     */
    public void schedule() {
        TaskExecutor.getInstance().execute(this);
    }

    /**
     * Has source retention, so it only marks int values for tools and leaves nothing in the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScheduleStrategy {
    }

}
