/*
 * Sends a picture-and-text card with a title, a description and a list of images. imageIndex is a
 * cursor that lets a caller step through the images one at a time with getCurrentImage and
 * advanceToNextImage. buildPayload builds the message for the chat type and converts the images
 * into the payload's image infos. When flag bit 3 is set, it also copies mention state and the
 * full flags onto the payload.
 */
package app.chat.message;

import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.logic.ChatLogic;

import app.chat.richtext.RichTextLinkifier;

import java.util.List;

/**
 * 多图消息
 */

public class MultiImageMessage extends BaseMessage {

    public String title;//图文标题
    public String description;//图文描述
    public List<CIImgInfo> images;//图片卡片列表
    /**
     * Starts at 0. Only advanceToNextImage moves it, and nothing here resets it.
     */
    public int imageIndex;//当前处理的图片位置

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
                chatMessage = MessageChat.createPlainMessageAlt(senderId, receiverId,
                        title, description, 4, 2,
                        0, 2);
                // Only types 2 and 6 compute the @-all and @-me marks, read from the title, and
                // only when bit 3 of the flags is set.
                if (isFlag3Set()) {
                    chatMessage.setAtAll(RichTextLinkifier.containsAtAll(title));
                    chatMessage.setAtMe(RichTextLinkifier.isAtSelf(title));
                }
                break;
            case 6:
                chatMessage = MessageChat.createPlainMessageAlt(senderId, receiverId,
                        title, description, 4,
                        6, 0, 2);
                if (isFlag3Set()) {
                    chatMessage.setAtAll(RichTextLinkifier.containsAtAll(title));
                    chatMessage.setAtMe(RichTextLinkifier.isAtSelf(title));
                }
                break;
            default:
                // Type 7 and all other types use createChatMessageAlt, which takes no sender id.
                // Type 7 is kept and any other value is sent as 1.
                if (chatType == 7) {
                    chatMessage = MessageChat.createChatMessageAlt(receiverId, title, description,
                            4, 7, 0, 2);
                } else {
                    chatMessage = MessageChat.createChatMessageAlt(receiverId, title, description,
                            4, 1, 0, 2);
                }
        }
        // A null list leaves the payload's image infos as the builder created them.
        if (images != null) {
            chatMessage.setImgInfos(MCImgInfo.parseFromCIImg(images));
        }
        if (isFlag3Set()) {
            // The whole flags value replaces the payload's flag, not just bit 3.
            chatMessage.flag = getFlags();
        }
        return chatMessage;
    }

    public List<CIImgInfo> getImages() {
        return images;
    }

    public CIImgInfo getCurrentImage() {
        // Throws if images is null or the index is out of range, for example after
        // advanceToNextImage has returned false.
        return images.get(imageIndex);
    }

    /**
     * 设置下一张要开始处理的图片位移
     *
     * @return true表示修改成功，false表示超出数组
     */
    public boolean advanceToNextImage() {
        // Increments first, then checks. With 3 images, the index goes 0 to 1 (true), 1 to 2
        // (true), then 2 to 3 (false), and it stays at 3.
        imageIndex++;
        return imageIndex < images.size();
    }

    public void setImages(List<CIImgInfo> images) {
        this.images = images;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
