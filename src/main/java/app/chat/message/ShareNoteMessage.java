/*
 * Shares an OA memo entity as a chat message. buildPayload picks the memo builder by chat type and
 * passes shareNote through. buildChatInformation wraps the resulting payload into a chat record
 * for the sender at the send time. shareNote must be set through setShareNote before the payload
 * is built.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ShareNoteEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

/**
 *  OA备忘录
 */

public class ShareNoteMessage extends BaseMessage {

    // Note消息内容
    public ShareNoteEntity shareNote;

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
        // Types 2 and 6 use createShareNoteMessageTo with their own type. Type 7 and every other
        // value use createShareNoteMessage, and the default passes 1 instead of the real type, so
        // a chat type of 3 is sent as 1.
        switch (chatType) {
            case 2:
                messageChat = MessageChat.createShareNoteMessageTo(fromUid, toUid, 4, 2,
                        0, shareNote);
                break;
            case 6:
                messageChat = MessageChat.createShareNoteMessageTo(fromUid, toUid, 4, 6,
                        0, shareNote);
                break;
            case 7:
                messageChat = MessageChat.createShareNoteMessage(fromUid, toUid, 4, 7,
                        0, shareNote);
                break;
            default:
                messageChat = MessageChat.createShareNoteMessage(fromUid, toUid, 4, 1,
                        0, shareNote);
                break;
        }
        return messageChat;
    }

    public void setShareNote(ShareNoteEntity shareNote) {
        this.shareNote = shareNote;
    }
}
