/*
 * Sends a LocationEntity as a chat message. buildPayload chooses between two location builders by
 * chat type, and buildChatInformation wraps the result through ChatLogic.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.LocationEntity;
import com.baidu.hi.logic.ChatLogic;

/**
 * 位置消息
 */

public class LocationMessage extends BaseMessage {
    public LocationEntity location;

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
                // Types 2 and 6 use createLocationMessage, the builder without the To suffix. This
                // is the reverse of the pairing that the audio, media and picture messages use.
                chatMessage = MessageChat.createLocationMessage(senderId, receiverId,
                        4, 2, 0, location);
                break;
            case 6:
                chatMessage = MessageChat.createLocationMessage(senderId, receiverId,
                        4, 6, 0, location);
                break;
            default:
                // a one-to-one chat is stored under the peer (oppositeUid = receiver), as the To builder does
                if (chatType == 7) {
                    chatMessage = MessageChat.createLocationMessageTo(senderId, receiverId,
                            4, 7, 0, location);
                } else {
                    chatMessage = MessageChat.createLocationMessageTo(senderId, receiverId,
                            4, 1, 0, location);
                }
        }
        return chatMessage;

    }

    public LocationEntity getLocation() {
        return location;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }
}
