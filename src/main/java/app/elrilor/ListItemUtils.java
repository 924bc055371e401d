package app.elrilor;

import com.baidu.hi.common.chat.listitem.ChatItemWrapper;
import com.baidu.hi.common.chat.listitem.ChatItemBase;

public final class ListItemUtils {
    /**
     * Returns the wrapped item for a wrapper item, otherwise the item itself.
     */
    public static ChatItemBase unwrapListItem(ListItemProcessor callback, ChatItemBase item) {
        if (item instanceof ChatItemWrapper) {
            item = ((ChatItemWrapper) item).getDelegate();
        }
        return item;
    }
}
