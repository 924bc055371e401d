package boothcard;

import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.ChatInformation;

import progress.TaskProgressListener;

/**
 * Follows the server task behind a booth-card message: progress goes to the chat's booth-card
 * listener under the message's diff key (the tag its bubble carries); the end of the task
 * refreshes the conversation and stops the polling.
 */
public class BoothCardTask implements TaskProgressListener {

    public final ChatInformation message;

    public BoothCardTask(ChatInformation message) {
        this.message = message;
    }

    @Override
    public void onProgress(int progress, int nextProgress, int interval) {
        BoothCardCallback listener = EnterpriseCloudLogic.getInstance().listener;
        if (listener != null) {
            listener.onUploadProgress(message.getDiffKey(), progress, nextProgress, interval);
        }
    }

    @Override
    public void onComplete() {
        EnterpriseCloudLogic.getInstance().updateConversation(message);
    }

    @Override
    public void onFail() {
        EnterpriseCloudLogic.getInstance().notifyRemoveProgress(message.taskId);
    }

    @Override
    public void onError(int code) {
        EnterpriseCloudLogic.getInstance().notifyRemoveProgress(message.taskId);
        BoothCardCallback listener = EnterpriseCloudLogic.getInstance().listener;
        if (listener != null) {
            listener.onMessage(code, -1);
        }
    }
}
