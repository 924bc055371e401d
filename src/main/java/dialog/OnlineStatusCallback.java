package dialog;

import com.baidu.hi.entity.Friend;
import com.baidu.hi.search.viewholder.ViewHolderFriend;

import luckymoney.callback.UserCallback;

/**
 * 联系人在线状态回调: hands the contact's latest status back to the search row that asked for it.
 */
public final class OnlineStatusCallback implements UserCallback {
    public final ViewHolderFriend self;
    public final ViewHolderFriend holder;
    public final long imId;
    public final String headMd5;
    public final boolean special;
    public final int terminalType;

    public OnlineStatusCallback(final ViewHolderFriend self, final ViewHolderFriend holder, final long imId,
                                final String headMd5, final boolean special, final int terminalType) {
        this.self = self;
        this.holder = holder;
        this.imId = imId;
        this.headMd5 = headMd5;
        this.special = special;
        this.terminalType = terminalType;
    }

    /** A query that found no contact (no answer, or an error) hands null: the row keeps its status. */
    @Override
    public void onUser(Friend friend) {
        if (friend != null) {
            ViewHolderFriend.postStatusUpdate(self, holder, imId, headMd5, special, terminalType, friend);
        }
    }
}
