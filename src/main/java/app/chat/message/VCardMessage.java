/*
 * Contact card share. buildPayload builds a share-info payload from shareInfo with the real chat
 * type, adding the cached friend's display name as an alias for friend cards and a localized label
 * from the app resources. buildChatInformation wraps that payload for the sender.
 */
package app.chat.message;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.share.ContentType;

/**
 * 名片消息
 */

public class VCardMessage extends BaseMessage {

    // 名片信息
    public ShareInfo shareInfo;

    /**
     * Each branch makes the same call, so the record depends only on the sender, the send time and
     * the payload.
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

            default:
                chatInformation = ChatLogic.createChatInformation(uid, sendTime, messageChat);
                break;
        }
        return chatInformation;
    }

    /**
     * shareInfo must be set, since its content type is read without a null check.
     */
    @Override
    public MessageChat buildPayload() {
        int chatType = getChatType();
        long fromBaiduId = getSenderId();
        long toBaiduId = getReceiverId();

        // Stays null for cards that are not friend cards, or when no cached friend matches.
        String sMsgAlias = null;

        // 如果是朋友名片，取出好友的备注名
        if (shareInfo.getContentType() == ContentType.VCARDFRIEND) {
            // Looks up the friend by the card's pubid read as a long.
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(shareInfo.getPubidLong());
            if (friend != null){
                sMsgAlias = friend.getShowName();
            }
        }
        // Label text from the vcard_op string resource, read through the application context.
        String originMsg = HiApplication.context.getString(R.string.vcard_op);
        return MessageChat.createShareInfoMessage(fromBaiduId, toBaiduId, shareInfo, 4,
                chatType, 0, 28, sMsgAlias, originMsg);
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
