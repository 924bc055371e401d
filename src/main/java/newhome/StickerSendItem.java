package newhome;

import com.baidu.hi.entity.ShareMessage;

/** A sticker image (its md5, type and size in shareMessage) to send to a chat. */
public class StickerSendItem extends SendItem {
    private final String filePath;
    private final String imageUrl;
    private final ShareMessage shareMessage;

    public StickerSendItem(long chatId, int chatType, String filePath, String imageUrl, ShareMessage shareMessage) {
        super(chatId, chatType);
        this.filePath = filePath;
        this.imageUrl = imageUrl;
        this.shareMessage = shareMessage;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }
}
