/*
 * Shows the long-press menu for function messages. Function id 2 adds reply, copy, favorite,
 * delete and mark; function id 3 adds reply, delete and mark; other ids get only the corp action
 * for corp owners and the always-present multi-select. Unlike the copy-function listener, recall
 * is never offered and the chosen entry runs as a simple chat action.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;

import app.chat.action.ChatActionBuilder;

import menu.ActionSheetBuilder;

/**
 * 聊天界面功能消息的长按事件
 */
public class FuncLongClickListener extends BaseLongClickListener {

    public FuncLongClickListener(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(View view) {
        super.onLongClick(view);
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        if (listItemCallback.getChatInformation().getFuncId() == 2L) {
            builder.addReply(listItemCallback.getChatInformation()).addCopy().addFavorite(listItemCallback.getChatInformation()).
                    addDelete().addMark();
        } else if (listItemCallback.getChatInformation().getFuncId() == 3L) {
            builder.addReply(listItemCallback.getChatInformation()).addDelete().addMark();
        }

        if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }

        builder.addMultiSelect();
        final String[] nameStr = builder.getLabels();
        final Integer[] nameId = builder.getActionIds();
        final Integer[] imgId = builder.getIconIds();
        // An empty action id list ends the handler without a popup but still consumes the long
        // press.
        if (nameId.length == 0) {
            return true;
        }
        PopWindowLogic.getInstance().showMenu(context, view,
                listItemCallback.getBodyView(), nameStr, imgId,
                (parent, vi, position, id) -> onItemSelected(nameId, parent, vi, position, id));
        return true;
    }

    /**
     * 默认功能行为监听.
     *
     * @param nameId   功能列表中名称id
     * @param parent   AdapterView
     * @param view     被点击View
     * @param position 点击位置
     * @param id       条目id
     */
    private void onItemSelected(Integer[] nameId, AdapterView<?> parent, View view, int position, long id) {
        // Reports under code 9, the same code the copy-function listener uses, before running the
        // action.
        BusinessReport.reportMsgActionCode(chatInfo, 9, nameId[position]);
        new ChatActionBuilder().buildSimple(nameId[position], context, listItemCallback).performAction();
    }

}
