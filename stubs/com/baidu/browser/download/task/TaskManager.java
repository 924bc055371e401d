// Stand-in for com.baidu.browser.download.task.TaskManager (browser kit: the download tasks; none are kept in this build).
package com.baidu.browser.download.task;

public class TaskManager {
    private static TaskManager instance;

    public static synchronized TaskManager getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void updateTasks(Object tasks, boolean notify) {
    }
}
