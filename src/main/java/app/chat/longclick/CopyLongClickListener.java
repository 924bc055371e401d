/*
 * Shows a long-press menu for copyable messages. It adds mark only when the message's app id is
 * above zero, a corp action for corp owners, and multi-select in every case. A tapped row runs a
 * text action with the message's copy content; unlike the copy-function listener, nothing is
 * reported first.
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
 * 聊天详情页中功能消息View的长按
 */
public class CopyLongClickListener extends BaseLongClickListener {

    public CopyLongClickListener(Context context, ChatItemBase listItemCallback) {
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
        // Skips the popup when the builder returned no action ids, but still consumes the long
        // press.
        if (nameId.length == 0) {
            return true;
        }
        // Labels and icons go to the popup, while the action ids stay captured in the lambda so
        // the tapped position maps to its action.
        PopWindowLogic.getInstance().showMenu(context, view,
                listItemCallback.getBodyView(), nameStr, imgId,
                (parent, vi, position, id) -> onItemSelected(nameId, parent, vi, position, id));
        return true;
    }

    /**
     * 复制.
     *
     * @param nameId   功能列表中名称id
     * @param parent   AdapterView
     * @param view     被点击View
     * @param position 点击位置
     * @param id       条目id
     */
    private void onItemSelected(Integer[] nameId, AdapterView<?> parent, View view, int position, long id) {
        new ChatActionBuilder().buildTextAction(nameId[position], context, listItemCallback, chatInfo.getCopyContent(), true).performAction();
    }

}
