/*
 * Sends a picture given by a url and a local path as a text message with a note, choosing the
 * builder by chat type. It then reads the local file's pixel dimensions and adds them to the
 * payload. buildChatInformation wraps the payload through ChatLogic.
 */
package app.chat.message;

import android.graphics.BitmapFactory;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.ImageCachePathUtil;

/**
 * 图片消息
 */

public class PictureMessage extends BaseMessage {


    public String imageUrl;//图片url
    public String localPath;//图片本地路径
    public int thumbType;//缩略图类型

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
                // Types 2 and 6 use the To builder. imageUrl is the body, and thumbType and
                // localPath are the trailing arguments.
                chatMessage = MessageChat.createTextMessageWithNoteTo(senderId, receiverId, imageUrl,
                        5, 2,
                        0, 30, thumbType, localPath);
                break;
            case 6:
                chatMessage = MessageChat.createTextMessageWithNoteTo(senderId, receiverId,
                        imageUrl, 5,
                        6, 0, 30, thumbType, localPath);
                break;
            default:
                // Type 7 is kept; every other type is sent as 1, both through the builder without
                // the To suffix.
                if (chatType == 7) {
                    chatMessage = MessageChat.createTextMessageWithNote(senderId, receiverId,
                            imageUrl, 5,
                            7, 0, 30, thumbType, localPath);
                } else {
                    chatMessage = MessageChat.createTextMessageWithNote(senderId, receiverId,
                            imageUrl, 5, 1, 0,
                            30, thumbType, localPath);
                }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. When the
        // file cannot be decoded, Android reports -1 for both.
        opts.inJustDecodeBounds = true;
        // A sample size of 1 means no downscaling, so the reported size is the full image size.
        opts.inSampleSize = 1;
        // localPath is resolved through ImageCachePathUtil before decoding, rather than read
        // directly.
        String path = ImageCachePathUtil.resolveStaticPath(localPath);
        BitmapFactory.decodeFile(path, opts);
        int height = opts.outHeight;
        int width = opts.outWidth;
        // The size is recorded only when both dimensions are positive, so an unreadable file
        // leaves the payload without a size entry.
        if (height > 0 && width > 0) {
            chatMessage.addImgInfoSizeWH(width, height);
        }
        return chatMessage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getThumbType() {
        return thumbType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
