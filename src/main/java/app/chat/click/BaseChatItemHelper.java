/*
 * Base for helpers that bind actions to a chat item's views, holding the context, the item and its
 * chat information for subclasses.
 */
package app.chat.click;

import android.content.Context;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;

public abstract class BaseChatItemHelper implements ChatItemAction {

    public final Context context;
    public final ChatItemBase item;
    public final ChatInformation info;

    public BaseChatItemHelper(Context pContext, ChatItemBase item) {
        this.context = pContext;
        this.item = item;
        // The item must not be null here, because getChatInformation is called on it directly.
        this.info = item.getChatInformation();
    }

}
