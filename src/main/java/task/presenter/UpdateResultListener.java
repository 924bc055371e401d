/*
 * Callback that delivers the result string of a task update.
 */
package task.presenter;

import app.task.BaseListener;

public interface UpdateResultListener extends BaseListener {

    void onUpdateResult(String memo, boolean success, String errorMsg);

}
