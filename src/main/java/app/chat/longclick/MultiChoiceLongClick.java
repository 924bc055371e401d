/*
 * Shows a fixed long-press menu for messages in a multi-choice context. Reply, delete,
 * multi-select, a corp action for corp owners, and More are added in that order. The tap callback
 * reports the chosen action id and runs it through ChatActionBuilder. Unlike the other listeners
 * here, it does not call the base onLongClick first.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;

import menu.ActionSheetBuilder;

/**
 * 多选的长按
 */
public class MultiChoiceLongClick extends BaseLongClickListener {

    public MultiChoiceLongClick(Context context, ChatItemBase baseItem) {
        super(context, baseItem);
    }

    @Override
    public boolean onLongClick(final View view) {
        ActionSheetBuilder builder =
                new ActionSheetBuilder(context);
        builder.addReply(chatInfo).addDeleteItem().addMultiSelect();
        // The corp action is offered only to a corp owner, placed before More.
        if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }
        builder.addMoreItem();
        final String[] menuItems = builder.getLabels();
        final Integer[] menuActionCode = builder.getActionIds();
        final Integer[] menuActionIcons = builder.getIconIds();
        // With no actions the popup is skipped, yet the press still counts as handled.
        if (menuActionCode.length == 0) {
            return true;
        }
        // 显示菜单
        PopWindowLogic.getInstance().showMenu(context, view,
                listItemCallback.getBodyView(),
                menuItems, menuActionIcons,
                (parent, view1, position, id) -> onMultiChoiceSelected(menuActionCode,
                        parent, view1, position, id));
        return true;
    }

    /**
     * 选中菜单
     */
    private void onMultiChoiceSelected(Integer[] menuActionCode,
                                       AdapterView<?> parent,
                                       View view, int position, long id) {
        // The position indexes the action ids captured when this menu was built, so the reported
        // id matches the performed action.
        BusinessReport.reportMsgActionCode(chatInfo, 14,
                menuActionCode[position]);
        new ChatActionBuilder().buildSimple(menuActionCode[position], context, listItemCallback)
                .performAction();
    }
}
