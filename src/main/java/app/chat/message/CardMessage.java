/*
 * Builds a card message from a title and a content string. buildPayload chooses a MessageChat
 * builder by chat type and then puts the content into the raw message and the content fields.
 * buildChatInformation wraps the payload through ChatLogic.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

/**
 * 名片消息
 */

public class CardMessage extends BaseMessage {


    public String cardTitle;//卡片标题信息
    public String cardContent;//卡片具体信息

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
        MessageChat chatMessage = null;
        int chatType = getChatType();
        long senderId = getSenderId();
        long receiverId = getReceiverId();
        switch (chatType) {
            case 2:
            case 6:
                // Types 2 and 6 go through createPlainMessage, which also takes the sender id, and
                // pass their own chat type.
                chatMessage = MessageChat.createPlainMessage(senderId, receiverId, cardTitle, cardContent, 4,
                        chatType, 0, 92);
                break;
            default:
                // Other types go through createChatMessage, which takes no sender id. Type 7 is
                // kept and any other value is sent as 1.
                if (chatType == 7)
                    chatMessage = MessageChat.createChatMessage(receiverId, cardTitle, cardContent, 4,
                            7, 0, 92);
                else
                    chatMessage = MessageChat.createChatMessage(receiverId, cardTitle, cardContent, 4,
                            1, 0, 92);
        }

        // Set after the switch, so every branch ends with cardContent as both the raw message and
        // the content, whatever the builder stored.
        chatMessage.setRawMsg(cardContent);
        chatMessage.setContent(cardContent);
        return chatMessage;

    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }
}
