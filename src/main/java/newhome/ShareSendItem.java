package newhome;

import com.baidu.hi.entity.ShareMessage;

/** A shared link or app content to send to a chat. */
public class ShareSendItem extends SendItem {
    private final ShareMessage shareMessage;

    public ShareSendItem(long chatId, int chatType, ShareMessage shareMessage) {
        super(chatId, chatType);
        this.shareMessage = shareMessage;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }
}
