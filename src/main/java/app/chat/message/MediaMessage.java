/*
 * Sends a media link as a text message with a note. mediaUrl is the body and mediaName is the
 * trailing note argument. buildPayload chooses between the To and non-To builders by chat type,
 * and buildChatInformation wraps the result through ChatLogic.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

/**
 * 多媒体消息
 */

public class MediaMessage extends BaseMessage {

    public String mediaUrl;//多媒体url
    public String mediaName;//多媒体文件名称

    @Override
    public ChatInformation buildChatInformation(MessageChat payload, long msgKeyOne) {
        ChatInformation info = null;
        long senderId = getSenderId();
        // All three branches call ChatLogic with the same arguments.
        switch (getChatType()) {
            case 2:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
            case 6:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
            default:
                info = ChatLogic.createChatInformation(senderId, msgKeyOne, payload);
                break;
        }
        return info;
    }

    @Override
    public MessageChat buildPayload() {
        int chatType = getChatType();
        long senderId = getSenderId();
        long receiverId = getReceiverId();
        MessageChat chatMessage = null;
        switch (chatType) {
            case 2:
                // Types 2 and 6 go through the To builder. All branches pass the same constants 18
                // and 12, and differ only in builder and chat type.
                chatMessage = MessageChat.createTextMessageWithNoteTo(senderId, receiverId,
                        mediaUrl, 4, 2,
                        0, 18, 12, mediaName);
                break;
            case 6:
                chatMessage = MessageChat.createTextMessageWithNoteTo(senderId, receiverId,
                        mediaUrl, 4, 6, 0,
                        18, 12, mediaName);
                break;
            default:
                // Type 7 is kept; every other type is sent as 1, both through the builder without
                // the To suffix.
                if (chatType == 7) {
                    chatMessage = MessageChat.createTextMessageWithNote(senderId, receiverId,
                            mediaUrl, 4, 7,
                            0, 18, 12, mediaName);
                } else {
                    chatMessage = MessageChat.createTextMessageWithNote(senderId, receiverId,
                            mediaUrl, 4, 1,
                            0, 18, 12, mediaName);
                }
        }
        return chatMessage;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }
}
