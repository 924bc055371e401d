package chat.msg.transfer;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;

import app.chat.message.BaseMessage;
import app.task.TaskCallback;

public class CreateTodoProcessor extends TransmitProcessor<MsgSendContext> implements TaskCallback {
    public static final String TAG = "MsgCreateTodoProcessor";
    public final MsgRequest request;
    public final MsgSenderListener listener;

    public CreateTodoProcessor(MsgRequest request, MsgSenderListener listener) {
        this.request = request;
        this.request.attach(this);
        this.listener = listener;
        setTimeout(new TransmitTimeout());
    }

    @Override
    public void onMessage(String msg) { }

    @Override
    public void onFailure(int errCode, String message) {
        /* failure process */
        LogUtil.e(TAG, "MsgSender::onFailure: " + message);
        BaseMessage holder = request.getHolder();
        ChatInformation chatInfo = holder.getChatInfo();
        chatInfo.setSentStatus(6);
        // Failure details are carried on the holder itself: the error code goes into the sequence
        // field and the message into the message key.
        holder.setSequence(errCode);
        holder.setMsgKey(message);

        if ( listener != null ) {
            listener.onTodoSent(holder, 6);
        }
    }

    @Override
    public void onTaskLoaded(OATask task) {
        LogUtil.d(TAG, "MsgSender::onSuccess: " + task.toString());
        BaseMessage holder = request.getHolder();
        ChatInformation chatInfo = holder.getChatInfo();
        chatInfo.setMsgBody(task.toFullXml());
        chatInfo.setTodoMessage(task);

        if (listener != null) {
            listener.onTodoSent(holder, 1);
        }
    }

    @Override
    public MsgSendContext process() {
        request.start();
        return null;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
