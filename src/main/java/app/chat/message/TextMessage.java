/*
 * Plain text message carrying text and extra. buildPayload chooses a builder by chat type, and
 * buildChatInformation wraps the finished payload into the sender's record.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

/**
 * 单独文本消息
 */

public class TextMessage extends BaseMessage {

    public String text;
    public String extra;

    /**
     * All branches make the same call, so the chat type does not affect the record.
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
            default:
                return ChatLogic.createChatInformation(uid, sendTime, messageChat);
        }
    }

    @Override
    public MessageChat buildPayload() {
        int chatType = getChatType();
        long uid = getSenderId();
        long otherId = getReceiverId();
        MessageChat messageChat;
        // Types 2 and 6 pass both ids and chatType to createPlainMessage. Type 7 and every other
        // value use createChatMessage, which receives no sender id, with any other value sent as
        // 1.
        switch (chatType) {
            case 2:
            case 6:
                messageChat = MessageChat.createPlainMessage(uid, otherId, text, extra, 4, chatType, 0, 79);
                break;
            case 7:
                messageChat = MessageChat.createChatMessage(otherId, text, extra, 4, 7, 0, 79);
                break;
            default:
                messageChat = MessageChat.createChatMessage(otherId, text, extra, 4, 1, 0, 79);
                break;
        }
        // The extra text is set to extra and the content to text after the builder runs,
        // replacing whatever the builder put there.
        messageChat.setExtraText(extra);
        messageChat.setContent(text);
        return messageChat;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
