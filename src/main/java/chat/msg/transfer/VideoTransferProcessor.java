/*
 * Handles video upload callbacks for a video message and reports the end state to the sender
 * listener. It attaches itself as the request's ChatInfoListener; the request either calls it
 * directly or sets it as an upload transaction's callback. Success and failure both end in
 * onVideoDone, and the listener tells them apart by the sent status set just before, 4 or 6.
 */
package chat.msg.transfer;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.LogUtil;

import app.chat.message.BaseMessage;
import chat.callback.ChatInfoListener;

public class VideoTransferProcessor extends TransmitProcessor<MsgSendContext> implements ChatInfoListener {
    public static final String TAG = "MsgVideoTransferProcessor";
    public final MsgRequest request;
    public final MsgSenderListener listener;

    public VideoTransferProcessor(MsgRequest request, MsgSenderListener listener) {
        this.request = request;
        this.request.attach(this);
        this.listener = listener;
        setTimeout(new TransmitTimeout());
    }

    @Override
    public void onChatReceived(ChatInformation chatInformation) {
        LogUtil.d(TAG, "MsgSender::onSuccess--->chatInformation: " + chatInformation.toString());
        BaseMessage holder = request.getHolder();
        // The video entity's XML is saved to the stored message before the holder's chat info is
        // replaced by the received object.
        ChatLogic.updateMessageBody(chatInformation.getMsgType(),
                chatInformation.getMsgDbId(), chatInformation.getVideoEntity().toXml());
        chatInformation.setSentStatus(4);
        holder.setChatInfo(chatInformation);
        if (listener != null) {
            listener.onVideoDone(holder);
        }
    }

    @Override
    public void onChatSent(ChatInformation chatInformation) {
        LogUtil.d(TAG, "MsgSender::onElementFinish--->chatInformation: " + chatInformation.toString());
        // This is an intermediate step: only the stored body is refreshed and no listener is told.
        // A null entity is logged and skipped.
        VideoEntity entity = chatInformation.getVideoEntity();
        if (entity == null) {
            LogUtil.e(TAG, "onElementFinish::videoEntity is null");
            return;
        }
        // update imChatInfo msgBody
        ChatLogic.updateMessageBody(chatInformation.getMsgType(),
                chatInformation.getMsgDbId(), entity.toXml());
    }

    @Override
    public void onChatUpdated(ChatInformation chatInformation) {
        LogUtil.e(TAG, "MsgSender::onFailure--->chatInformation: " + chatInformation.toString());
        BaseMessage holder = request.getHolder();
        chatInformation.setSentStatus(6);
        holder.setChatInfo(chatInformation);
        if (listener != null) {
            listener.onVideoDone(holder);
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
