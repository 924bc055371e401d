/*
 * Delete entry of the long-press menu. It resolves the message from the list item at construction,
 * and unless the menu listener consumes the click, asks the Chat screen to confirm deletion.
 */
package app.chat.action;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;

import app.elrilor.ListItemProcessor;
import app.elrilor.ListItemUtils;
import menu.ActionSheetBuilder;

public class DeleteMsgLongListener extends BaseMsgListener implements ListItemProcessor {
    public final ChatInformation information;

    public DeleteMsgLongListener(Context context, ChatItemBase item, @Nullable ActionSheetBuilder.MenuListener menuListener) {
        super(context, menuListener);
        // The item goes through process (ListItemUtils.unwrapListItem) first, so the stored
        // message is the one of the item that call returns.
        this.information = process(item).getChatInformation();
    }

    @Override
    public void doAction() {
        // Any other context makes doAction do nothing.
        if (context instanceof Chat) {
            ((Chat) context).deleteMsgForSure(information);
        }
    }

    @Override
    public ChatItemBase process(ChatItemBase item) {
        return ListItemUtils.unwrapListItem(this, item);
    }
}
