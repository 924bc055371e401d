/*
 * Outgoing image message. buildPayload sends imageUrl as the body with localPath attached as a
 * note, then reads the bounds of the cached local file to add its width and height.
 * buildChatInformation wraps the finished payload into the sender's chat record at the send time.
 */
package app.chat.message;

import android.graphics.BitmapFactory;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.ImageCachePathUtil;

/**
 * 普通图片类消息
 */

public class ImageMessage2 extends BaseMessage {

    // 图片地址
    public String imageUrl;
    // 图片本地地址
    public String localPath;

    /**
     * Each branch makes the same call, so the record depends only on the sender, the send time and
     * the payload.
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
        int chatType = getChatType();
        long senderId = getSenderId();
        long receiverId = getReceiverId();
        MessageChat messageChat;

        // Types 2 and 6 use the To variant with their own type. Type 7 and every other value use
        // createTextMessageWithNote, with any other value sent as 1.
        switch (chatType) {
            case 2:
                messageChat = MessageChat.createTextMessageWithNoteTo(senderId, receiverId, imageUrl, 4, 2,
                        0, 30, 6, localPath);
                break;
            case 6:
                messageChat = MessageChat.createTextMessageWithNoteTo(senderId, receiverId, imageUrl, 4, 6,
                        0, 30, 6, localPath);
                break;
            case 7:
                messageChat = MessageChat.createTextMessageWithNote(senderId, receiverId, imageUrl, 4, 7,
                        0, 30, 6, localPath);
                break;
            default:
                messageChat = MessageChat.createTextMessageWithNote(senderId, receiverId, imageUrl, 4, 1,
                        0, 30, 6, localPath);
                break;
        }

        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without allocating
        // pixel memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // The field path is resolved to its cache location before decoding; this local variable
        // shadows the field of the same name.
        String localPath = ImageCachePathUtil.resolveStaticPath(this.localPath);
        BitmapFactory.decodeFile(localPath, options);
        // If the file is missing or cannot be decoded, the dimensions are not positive, so no size
        // is added and the payload is still returned.
        if (options.outHeight > 0 && options.outWidth > 0) {
            messageChat.addImgInfoSizeWH(options.outWidth, options.outHeight);
        }

        return messageChat;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
