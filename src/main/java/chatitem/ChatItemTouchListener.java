/*
 * Base for the touch listeners on chat list items. It holds the context, the message data and,
 * when built from a list item, that item, so subclasses can open previews and clear the item's
 * selectable state.
 */
package chatitem;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;

public abstract class ChatItemTouchListener implements View.OnTouchListener {
    public final Context context;
    public final ChatInformation chatInformation;
    public final ChatItemBase chatItem;

    /**
     * When built from message data alone, chatItem stays null, so subclass code that checks
     * chatItem skips the selectable-mode handling.
     */
    public ChatItemTouchListener(Context context, ChatInformation chatInformation) {
        this.context = context;
        this.chatItem = null;
        this.chatInformation = chatInformation;
    }

    public ChatItemTouchListener(Context context, ChatItemBase chatItem) {
        this.context = context;
        this.chatItem = chatItem;
        this.chatInformation = chatItem.getChatInformation();
    }

}
