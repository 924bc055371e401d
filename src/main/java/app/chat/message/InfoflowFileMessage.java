/*
 * Sends a file, described by a path, a key and an InfoflowFileEntity, as a chat message.
 * buildPayload passes these to the same builder for every chat type, changing only the type value
 * and, for type 7, the body text. It marks the payload's file as ready when isReady is set.
 * buildChatInformation wraps the payload through ChatLogic.
 */
package app.chat.message;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.InfoflowFileEntity;
import com.baidu.hi.logic.ChatLogic;

/**
 * info文件消息
 */

public class InfoflowFileMessage extends BaseMessage {

    public String filePath;
    public String fileKey;
    public InfoflowFileEntity fileEntity;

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
                chatMessage = MessageChat.createInfoflowFileMessage(senderId, receiverId, filePath,
                        fileKey, 4, 2, fileEntity);
                break;
            case 6:
                chatMessage = MessageChat.createInfoflowFileMessage(senderId, receiverId, filePath,
                        fileKey, 4, 6, fileEntity);
                break;
            default:
                if (chatType == 7) {
                    // For type 7, the body is the ChatInformation's display text instead of
                    // filePath. setChatInfo must therefore be called before buildPayload;
                    // otherwise getChatInfo returns null and this line throws.
                    String msg = getChatInfo().displayMsg;
                    chatMessage = MessageChat.createInfoflowFileMessage(senderId, receiverId, msg,
                            fileKey, 4, 7, fileEntity);
                } else {
                    // Every type other than 2, 6 and 7 is sent as type 1 with filePath as the
                    // body.
                    chatMessage = MessageChat.createInfoflowFileMessage(senderId, receiverId, filePath,
                            fileKey, 4, 1, fileEntity);
                }
        }
        // Only a ready message marks the file ready; otherwise the value the builder set is left
        // alone.
        if (isReady()) {
            chatMessage.setFileReady(true);
        }
        return chatMessage;
    }

    public String getFilePath() {
        return filePath;
    }

    public InfoflowFileEntity getFileEntity() {
        return fileEntity;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileEntity(InfoflowFileEntity fileEntity) {
        this.fileEntity = fileEntity;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    @Override
    public String toString() {
        // Prints a fixed tag with no field values.
        return "[InfoflowFileMessage] ";
    }
}
