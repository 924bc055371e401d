package newhome;

import com.baidu.hi.entity.ShareInfo;

/** A card (a person, group, public account, robot or phone contact) to send to a chat. */
public class CardSendItem extends SendItem {
    private final ShareInfo shareInfo;

    public CardSendItem(long chatId, int chatType, ShareInfo shareInfo) {
        super(chatId, chatType);
        this.shareInfo = shareInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
