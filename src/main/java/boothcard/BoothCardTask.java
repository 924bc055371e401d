package boothcard;

import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.eapp.logic.TaskProgressPoller;
import com.baidu.hi.entity.ChatInformation;

import progress.TaskProgressListener;

/**
 * Passes the progress of one booth-card message's server task on to EnterpriseCloudLogic.
 */
public class BoothCardTask implements TaskProgressListener {

    public final ChatInformation message;

    public BoothCardTask(ChatInformation message) {
        this.message = message;
    }

    @Override
    public void onProgress(int progress, int nextProgress, int interval) {
        EnterpriseCloudLogic.getInstance().notifyResult(message.taskId, progress, nextProgress, interval);
    }

    @Override
    public void onComplete() {
        EnterpriseCloudLogic.getInstance().notifyBoothCard(message.taskId, message);
        EnterpriseCloudLogic.getInstance().updateConversation(message);
    }

    @Override
    public void onFail() {
        EnterpriseCloudLogic.getInstance().notifyMessage(message.taskId, TaskProgressPoller.STATUS_FAILED, -1);
    }

    @Override
    public void onError(int code) {
        EnterpriseCloudLogic.getInstance().notifyMessage(message.taskId, code, -1);
    }
}
