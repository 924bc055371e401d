/*
 * One processing step that maps a chat list item to a resulting item.
 */
package app.elrilor;

import com.baidu.hi.common.chat.listitem.ChatItemBase;

public interface ListItemProcessor {
    ChatItemBase process(ChatItemBase item);
}
