package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareTodoEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

/**
 *  OA Todo消息
 */

public class ShareTodoMessage extends BaseMessage {

    public ShareTodoEntity shareTodo;

    /**
     * Each branch makes the same call, so the record depends only on the sender id, sendTime and
     * the payload, not on the chat type.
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
            case 7:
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
        int chatType = getChatType();
        long fromUid = getSenderId();
        long toUid = getReceiverId();

        MessageChat messageChat;
        // Types 2 and 6 use createShareTodoMessageTo with their own type. Type 7 and every other
        // value use createShareTodoMessage, and the default passes 1 instead of the real type, so
        // a chat type of 3 is sent as 1.
        switch (chatType) {
            case 2:
                messageChat = MessageChat.createShareTodoMessageTo(fromUid, toUid, 4, 2,
                        0, shareTodo);
                break;
            case 6:
                messageChat = MessageChat.createShareTodoMessageTo(fromUid, toUid, 4, 6,
                        0, shareTodo);
                break;
            case 7:
                messageChat = MessageChat.createShareTodoMessage(fromUid, toUid, 4, 7,
                        0, shareTodo);
                break;
            default:
                messageChat = MessageChat.createShareTodoMessage(fromUid, toUid, 4, 1,
                        0, shareTodo);
                break;
        }
        return messageChat;
    }

    public void setShareTodo(ShareTodoEntity shareTodo) {
        this.shareTodo = shareTodo;
    }
}
