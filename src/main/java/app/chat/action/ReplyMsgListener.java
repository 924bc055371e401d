/*
 * Reply entry of the long-press menu. Unless the menu listener takes the click, it asks the list
 * item listener to show a reply to the message with optional reply text. It also closes the host
 * screen when that screen is a TextDetailActivity. The shorter constructors pass null for the
 * reply text and the menu listener.
 */
package app.chat.action;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.activities.TextDetailActivity;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;

import menu.ActionSheetBuilder;

public class ReplyMsgListener extends BaseMsgListener {
    public final ChatListItemListener listener;
    public final ChatInformation information;
    public final String replyText;

    public ReplyMsgListener(Context context, ChatListItemListener listener, ChatInformation information) {
        this(context, listener, information, null);
    }

    public ReplyMsgListener(Context context, ChatListItemListener listener, ChatInformation information, String replyText) {
        this(context, listener, information, replyText, null);
    }

    public ReplyMsgListener(Context context, ChatListItemListener listener, ChatInformation information, String replyText, @Nullable ActionSheetBuilder.MenuListener menuListener) {
        super(context, menuListener);
        this.listener = listener;
        this.information = information;
        this.replyText = replyText;
    }

    @Override
    public void doAction() {
        // A null listener skips the reply, but the detail screen is still closed.
        if (listener != null) {
            listener.showReplyMessage(information, replyText);
        }
        // Only a TextDetailActivity host is finished; other hosts stay open.
        if (context != null && context instanceof TextDetailActivity) {
            ((TextDetailActivity) context).finish();
        }
    }
}
