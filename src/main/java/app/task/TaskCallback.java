/*
 * Receives a loaded OATask, a failure code with message, or a message.
 */
package app.task;

import com.baidu.hi.task.models.OATask;

public interface TaskCallback {
    void onTaskLoaded(OATask oaTask);
    void onFailure(int resultCode, String msg);
    void onMessage(String msg);
}
