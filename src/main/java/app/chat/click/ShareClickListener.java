/*
 * Handles a tap on a shared-content chat item. When the message carries share info, it is passed
 * with the opposite owner and message type to a new ShareContentRouter; without share info the tap
 * does nothing.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ShareContentRouter;
import com.baidu.hi.entity.ShareInfo;

public class ShareClickListener extends BaseChatClickListener {

    public ShareClickListener(final Context context, final ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        final ShareInfo message = (ShareInfo) info.getShareMessage();
        if (message != null) {
            new ShareContentRouter(context).handleShare(info.getOppositeOwner(), info.getMsgType(), message);
        }
    }
}
