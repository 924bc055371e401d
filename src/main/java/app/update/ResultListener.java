package app.update;

import app.task.TaskView;

/**
 * 更新结果监听
 */
public interface ResultListener extends TaskView {
    /**
     * agent更新结果回调
     */
    void onUpdateResult(final String agentId, boolean success, String errorMsg);
}
