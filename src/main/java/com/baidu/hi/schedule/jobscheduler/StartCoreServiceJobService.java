/*
 * Job that starts and binds the core network service whenever the system runs it. It does its work
 * synchronously and never asks to be rescheduled.
 */
package com.baidu.hi.schedule.jobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.baidu.hi.net.NetManager;

/**
 * description: 拉起核心服务
 *
 */

public class StartCoreServiceJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParams) {
        // Returning false tells the system the job finished within this call, so it holds no
        // wakelock for further work.
        NetManager.getInstance().startAndBindCoreService();
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParams) {

        // false means a stopped job is not rescheduled.
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
