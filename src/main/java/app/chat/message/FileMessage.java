/*
 * Outgoing file message. buildPayload normalizes filePath into the message body and builds a
 * MessageChat whose builder and flags depend on the chat type, the receipt request and the
 * priority. buildChatInformation wraps that payload into the sender's chat record. The transfer
 * result is kept apart in mediaInfo through the overridden setFileTransfer/getFileTransfer pair.
 * The base class ready state is copied onto the payload after it is built.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.CommonUtil;

import app.response.VerifyResponse;

/**
 * 文件消息
 */

public class FileMessage extends BaseMessage {

    /**
     * Local file path, passed through CommonUtil.normalize before it becomes the message body in
     * every branch.
     */
    public String filePath;
    /**
     * Stored by setFileTransfer and returned by getFileTransfer; buildPayload does not read it.
     */
    public VerifyResponse mediaInfo;

    /**
     * Each branch passes the same arguments, so the chat type has no effect on the record built
     * here.
     */
    @Override
    public ChatInformation buildChatInformation(MessageChat messageChat, long sendTime) {
        long uid = getSenderId();
        int chatType = getChatType();
        switch (chatType) {
            case 2:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
            case 6:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
            case 7:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
            default:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
        }
    }

    @Override
    public MessageChat buildPayload() {
        String body;
        int chatType = getChatType();
        long senderId = getSenderId();
        long receiverId = getReceiverId();
        // The file flag is 2 unless a receipt is requested, in which case it is 55; type 7 ignores
        // it and passes 2.
        int fileType = 2;
        if (isReceipt()) {
            fileType = 55;
        }
        MessageChat messageChat;
        switch (chatType) {
            case 2:
                body = CommonUtil.normalize(filePath);
                messageChat = MessageChat.makeSendTopicMessage(senderId, receiverId, body, 4, 2,
                        0, fileType, 0, getReceiptFlag(), getPriority());
                break;
            case 6:
                body = CommonUtil.normalize(filePath);
                messageChat = MessageChat.makeSendTopicMessage(senderId, receiverId, body, 4, 6,
                        0, fileType, 0, getReceiptFlag(), getPriority());
                break;
            // Type 7 uses createSendMessageDefault, which takes neither the receipt flag nor the
            // priority, so those settings are not passed for this type.
            case 7:
                body = CommonUtil.normalize(filePath);
                messageChat = MessageChat.createSendMessageDefault(senderId, receiverId, body, 4, 7,
                        0, 2);
                break;
            default:
                body = CommonUtil.normalize(filePath);
                messageChat = MessageChat.createSendMessageWithLog(senderId, receiverId, body, 4, 1,
                        0, fileType, getReceiptFlag(), getPriority());
                break;
        }

        // Only a true ready state is copied; when it is false the builder's own value stays on the
        // payload.
        if (isReady()) {
            messageChat.setReady(true);
        }

        return messageChat;
    }

    @Override
    public void setFileTransfer(VerifyResponse mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public VerifyResponse getFileTransfer() { return mediaInfo ; }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
