/*
 * Card message that wraps a BaseMessageEntity into an outgoing payload and a chat record.
 * buildPayload picks a builder by chat type and passes the card through unchanged.
 * buildChatInformation then wraps that payload with the sender id and send time.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.BaseMessageEntity;
import com.baidu.hi.logic.ChatLogic;

/**
 * 名片类消息
 */

public class CardMessage2 extends BaseMessage {

    /**
     * Card content handed as-is to the builder, so set it through setCard before buildPayload
     * runs.
     */
    public BaseMessageEntity card;

    /**
     * Every branch makes the same call, so the record depends only on the sender id, sendTime and
     * the given payload, not on the chat type.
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
        MessageChat messageChat;
        int chatType = getChatType();
        long fuid = getSenderId();
        long id = getReceiverId();
        // Types 2 and 6 use createXmlTagMessageTo with their own type. Type 7 and every other
        // value use createXmlTagMessage, and the default passes 1 instead of the real type, so a
        // chat type of 3 is sent as 1.
        switch (chatType) {
            case 2:
                messageChat = MessageChat.createXmlTagMessageTo(fuid, id, 4, 2, 0, card);
                break;

            case 6:
                messageChat = MessageChat.createXmlTagMessageTo(fuid, id, 4, 6, 0, card);
                break;

            case 7:
                messageChat = MessageChat.createXmlTagMessage(fuid, id, 4, 7, 0, card);
                break;

            default:
                messageChat = MessageChat.createXmlTagMessage(fuid, id, 4, 1, 0, card);
                break;
        }
        return messageChat;
    }


    public BaseMessageEntity getCard() {
        return card;
    }

    public void setCard(BaseMessageEntity card) {
        this.card = card;
    }
}
