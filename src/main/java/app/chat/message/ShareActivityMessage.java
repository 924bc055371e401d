/*
 * Outgoing share message holding a ShareMessage and a Finishable. buildPayload wraps shareMessage
 * with the real chat type, and buildChatInformation wraps that payload into the sender's record.
 * finishActivity calls finish on the stored Finishable.
 */
package app.chat.message;

import app.media.Finishable;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

/**
 * 分享类消息
 */

public class ShareActivityMessage extends BaseMessage {

    public ShareMessage shareMessage;
    /**
     * finishActivity dereferences it without a null check, so setActivity must be called before
     * it.
     */
    public Finishable activity;

    /**
     * Every branch makes the same call, so the result depends only on the sender, the send time
     * and the payload.
     */
    @Override
    public ChatInformation buildChatInformation(MessageChat messageChat, long sendTime) {
        ChatInformation chatInformation;
        long uid = getSenderId();
        int chatType = getChatType();
        switch (chatType) {
            case 2:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
            case 6:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;

            default:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
        }

        return chatInformation;
    }

    @Override
    public MessageChat buildPayload() {
        MessageChat messageChat;
        int chatType = getChatType();
        long uid = getSenderId();
        long otherId = getReceiverId();

        // Types 2 and 6 share createShareMessageTo, and any other type uses createShareMessage;
        // both pass chatType unchanged.
        switch (chatType) {
            case 2:
            case 6:
                messageChat = MessageChat.createShareMessageTo(uid, otherId, shareMessage, 4,
                        chatType, 0, 14);
                break;
            default:
                messageChat = MessageChat.createShareMessage(uid, otherId, shareMessage, 4,
                        chatType, 0, 14);
                break;
        }

        return messageChat;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public Finishable getActivity() {
        return activity;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setActivity(Finishable activity) {
        this.activity = activity;
    }

    /**
     * Throws NullPointerException if no Finishable was set.
     */
    public void finishActivity() {
        activity.finish();
    }

}
