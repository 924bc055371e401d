/*
 * Forwards long presses on chat items of message type 2 or 6, with a nonzero opposite uid, to a
 * ChatListItemListener as delete requests.
 */
package app.media;

import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;

public class ChatItemLongClickListener implements View.OnLongClickListener {
    public final ChatInformation info;
    public final ChatListItemListener listener;

    public ChatItemLongClickListener(final ChatInformation info, final ChatListItemListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(final View view) {
        if (info != null && info.getOppositeUid() != 0) {
            int msgType = info.getMsgType();
            if (msgType == 2 || msgType == 6) {
                if (listener != null) {
                    listener.onDeleteMessage(info);
                }
            }
        }
        // Returning true consumes every long press, even one that triggers nothing, so the view
        // does no further long-click handling.
        return true;
    }
}
