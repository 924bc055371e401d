package msg.analysis;

import com.baidu.hi.syribex.engine.bean.MsgAttachment;

/**
 * Posts the attachment change of one stored message once the delay it was scheduled with is over.
 */
public class AttachmentChangedTask implements Runnable {
    public final long chatId;
    public final int chatType;
    public final long msgId;
    public final long baseMsgId;
    public final MsgAttachment attachment;

    public AttachmentChangedTask(long chatId, int chatType, long msgId, long baseMsgId, MsgAttachment attachment) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.msgId = msgId;
        this.baseMsgId = baseMsgId;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        MsgAnalysisHandler.notifyAttachmentChanged(chatId, chatType, msgId, baseMsgId, attachment);
    }
}
