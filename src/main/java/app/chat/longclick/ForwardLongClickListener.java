/*
 * Shows a long-press menu with a mark entry when the message's app id is above zero, a corp action
 * for corp owners, and multi-select in all cases. The chosen row runs as a simple chat action with
 * no report. An empty action list means the event is consumed without a popup.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.PopWindowLogic;

import app.chat.action.ChatActionBuilder;

import menu.ActionSheetBuilder;

/**
 * 聊天界面消息的转发
 */
public class ForwardLongClickListener extends BaseLongClickListener {

    public ForwardLongClickListener(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(View view) {
        super.onLongClick(view);
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        if (listItemCallback.getChatInformation().getAppId() > 0) { //eapp消息才需要打标
            builder.addMark();
        }
        if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }
        builder.addMultiSelect();
        final String[] nameStr = builder.getLabels();
        final Integer[] nameId = builder.getActionIds();
        final Integer[] imgId = builder.getIconIds();
        if (nameId.length == 0) {
            return true;
        }
        // The lambda keeps the action id array, so a row position indexes the entries in the same
        // order the builder added them.
        PopWindowLogic.getInstance().showMenu(context, view,
                listItemCallback.getBodyView(), nameStr, imgId,
                (parent, vi, position, id) -> onItemSelected(nameId, parent, vi, position, id));
        return true;
    }

    /**
     * 转发.
     *
     * @param nameId   功能列表中名称id
     * @param parent   AdapterView
     * @param view     被点击View
     * @param position 点击位置
     * @param id       条目id
     */
    private void onItemSelected(Integer[] nameId, AdapterView<?> parent, View view, int position, long id) {
        // Unlike the copy listeners, no message content is handed to the action.
        new ChatActionBuilder().buildSimple(nameId[position], context, listItemCallback).performAction();
    }

}
