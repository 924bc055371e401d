/*
 * Shows the long-press menu for multi-choice messages with extra entries for the message's own
 * side. Reply comes first, then recall when isMsgInOut is true and the corp action for a corp
 * owner. Delete, copy, multi-select and More follow in that order. The chosen position is mapped
 * back to an action id, which is reported and run through ChatActionBuilder. The base onLongClick
 * is not called first.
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
 * 可以多选的长按，多了一些自己特有的选项
 */
public class MultiChoiceSelfLongClick extends BaseLongClickListener {

    public MultiChoiceSelfLongClick(Context context, ChatItemBase baseItem) {
        super(context, baseItem);
    }

    @Override
    public boolean onLongClick(final View view) {
        ActionSheetBuilder builder =
                new ActionSheetBuilder(context);
        builder.addReply(chatInfo);
        // Recall is offered only when isMsgInOut() is true, placed right after reply.
        if (chatInfo.isMsgInOut()) {
            builder.addRecall();
        }
        if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }
        builder.addDeleteItem().addCopy().addMultiSelect().addMoreItem();
        final String[] menuItems = builder.getLabels();
        final Integer[] menuActionCode = builder.getActionIds();
        final Integer[] menuActionIcons = builder.getIconIds();
        // With no actions the popup is skipped, but true is still returned, so the press counts as
        // handled.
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
        // The position is looked up in the action ids captured for this menu, so the reported id
        // matches the action performed.
        BusinessReport.reportMsgActionCode(chatInfo, 14,
                menuActionCode[position]);
        new ChatActionBuilder().buildSimple(menuActionCode[position], context, listItemCallback)
                .performAction();
    }
}
