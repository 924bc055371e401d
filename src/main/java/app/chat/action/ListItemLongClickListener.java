/*
 * Starts batch selection from a long-pressed chat list item. The constructor unwraps the item with
 * ListItemUtils.unwrapListItem and keeps the unwrapped item's chat information, while listItem
 * keeps the item as passed. doAction resets and reapplies the bubble style, links the chat
 * information back to listItem, and hands it to MessageLogic.startBatchSelect.
 */
package app.chat.action;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.MessageLogic;

import app.elrilor.ListItemProcessor;
import app.elrilor.ListItemUtils;
import menu.ActionSheetBuilder;

public class ListItemLongClickListener extends BaseMsgListener implements ListItemProcessor {

    public final ChatItemBase listItem;

    public final ChatInformation chatInfo;

    public ListItemLongClickListener(Context context, ChatItemBase listItem,
            @Nullable ActionSheetBuilder.MenuListener listener) {
        super(context, listener);
        this.listItem = listItem;
        // process is called here before listItem is assigned, and chatInfo comes from the
        // unwrapped item rather than from the item stored in listItem.
        this.chatInfo = process(listItem).getChatInformation();
    }

    @Override
    public void doAction() {
        if (listItem == null || listItem.getBubbleStyle() == null) {
            return;
        }
        listItem.getBubbleStyle().resetStyle();
        listItem.getBubbleStyle().applyStyle();
        chatInfo.setChatListItem(listItem);
        MessageLogic.getInstance().startBatchSelect(chatInfo);
    }

    @Override
    public ChatItemBase process(ChatItemBase listItem) {
        return ListItemUtils.unwrapListItem(this, listItem);
    }
}
