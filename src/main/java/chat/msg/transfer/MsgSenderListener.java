package chat.msg.transfer;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;
import app.chat.message.BaseMessage;
import app.response.VerifyResponse;

public interface MsgSenderListener {
    void onStatusChanged(BaseMessage holder, int status);

    /**
     * When true after a file transaction, the file processor resets the sent status to 0.
     */
    boolean isCancelled();

    void onTodoSent(BaseMessage holder, int status);

    void onResultDone(BaseMessage holder);

    void onTaskStatus(BaseMessage message, VerifyResponse response, int statusCode);

    void onVideoDone(BaseMessage holder);

    void onImageUploadStart(BaseMessage holder, boolean large);

    void onForwardResult(BaseMessage holder);

    void uploadImageProgress(@IntRange(from = 0, to = 100) int percent, @NonNull ChatInformation info);
}
