/*
 * Builds and shows the long-press menu for an ordinary chat message. Reply, copy and select-text
 * entries are added first, then ChatLogic.fillMenu completes the sheet. The labels, icons and
 * action ids are read from the returned sheet and handed to PopWindowLogic, and the tap callback
 * turns the chosen position back into an action id and runs it.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;

import menu.ActionSheetBuilder;

/**
 * 聊天点击菜单
 */
public class ChatLogicLongClick extends BaseLongClickListener {

    public ChatLogicLongClick(Context context, ChatItemBase baseItem) {
        super(context, baseItem);
    }

    @Override
    public boolean onLongClick(final View view) {
        super.onLongClick(view);
        ActionSheetBuilder builder =
                new ActionSheetBuilder(context);
        builder.addReply(chatInfo);
        builder.addCopy().addSelectTextItem();
        // Labels and ids are read from the sheet that fillMenu returns, not from the local
        // builder, so entries added inside fillMenu are included.
        ActionSheetBuilder sheet  = ChatLogic.getInstance().fillMenu(context, chatInfo, builder, false);

        // The three arrays are index-aligned, so a menu position picks the label, icon and action
        // id of the same entry.
        final String[] menuItems = sheet.getLabels();
        final Integer[] menuActionCode = sheet.getActionIds();
        final Integer[] menuActionIcons = sheet.getIconIds();

        PopWindowLogic.getInstance()
                .showMenu(context, view, listItemCallback.getBodyView(),
                        menuItems, menuActionIcons,
                        (parent, view1, position, id) -> onChatItemSelected(menuActionCode,
                                parent, view1, position, id));
        // Returning true tells the caller the long press was consumed.
        return true;
    }

    /**
     * 选中菜单
     */
    private void onChatItemSelected(Integer[] menuActionCode,
                                    AdapterView<?> parent,
                                    View view, int position, long id) {
        // position indexes the action id array captured when this menu was shown, so the report
        // and the performed action use the same id.
        BusinessReport.reportMsgActionCode(chatInfo, 13,
                menuActionCode[position]);
        new ChatActionBuilder().buildSimple(menuActionCode[position], context, listItemCallback)
                .performAction();
    }
}
