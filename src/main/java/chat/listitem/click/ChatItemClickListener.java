/*
 * Base for the chat-item click listeners. It holds the context, the list item and that item's
 * ChatInformation, which is read once in the constructor so that all subclasses work on that same
 * reference.
 */
package chat.listitem.click;

import android.content.Context;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;

public abstract class ChatItemClickListener implements View.OnClickListener {

    public final ChatInformation chatInfo;
    public final Context context;
    public final ChatItemBase listItem;

    public ChatItemClickListener(Context context, ChatItemBase listItem) {
        this.context = context;
        this.listItem = listItem;
        this.chatInfo = listItem.getChatInformation();
    }
}
