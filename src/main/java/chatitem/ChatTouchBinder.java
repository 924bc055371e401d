/*
 * Picks a touch listener for one chat item's view from the message's display type, then installs
 * it on that view. Image types and share cards whose content type is IMAGE get an
 * ImageTouchListener, and expression types get an ExpressionTouchListener. Every other type leaves
 * the listener null.
 */
package chatitem;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.ShareMessage;

public class ChatTouchBinder {
    public final Context context;
    public final ChatItemBase chatItem;
    public final int msgType;
    public final View view;

    public ChatTouchBinder(Context context, ChatItemBase chatItem, View view) {
        this.context = context;
        this.chatItem = chatItem;
        // The display type is read once, at construction, so attachTouchListener does not see a
        // later change to the message.
        this.msgType = chatItem.getChatInformation().getDisplayMsgType();
        this.view = view;
    }

    public void attachTouchListener() {
        ChatItemTouchListener listener = null;

        switch (msgType) {
            case 1:
            case 3:
            case 5:
                listener = new ImageTouchListener(context, chatItem);
                break;
            case 27:
            case 28:
            case 29: {
                // Share types parse the XML message body. The parsed message is stored back on the
                // chat information even when no listener results.
                ShareMessage shareMessage = ShareInfo.getShareInfoInstanceFromXml(chatItem.getChatInformation().getMsgBody());
                if (shareMessage != null) {
                    this.chatItem.getChatInformation().setShareMessage(shareMessage);
                    // A body without a card type has no content type and gets no listener.
                    if (shareMessage.getContentType() == null) {
                        break;
                    }
                    switch (shareMessage.getContentType()) {
                        case IMAGE:
                            listener = new ImageTouchListener(context, chatItem);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 30:
            case 31:
            case 32:
                listener = new ExpressionTouchListener(context, chatItem);
                break;
            default:
                break;
        }

        // A null listener is still set, which removes any listener the view had before.
        if (view != null) {
            view.setOnTouchListener(listener);
        }
    }

}
