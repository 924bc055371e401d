// Stand-in for com.baidu.browser.download.task.ResumeTask (browser kit: resumes the paused downloads).
package com.baidu.browser.download.task;

public class ResumeTask implements Runnable {
    private final TaskManager manager;

    public ResumeTask(TaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateTasks(null, false);
    }
}
