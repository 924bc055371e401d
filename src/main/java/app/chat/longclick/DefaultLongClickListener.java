/*
 * Shows the long-press menu for messages without a specific handler, using whatever an unmodified
 * ActionSheetBuilder yields. No entries are added here. If the builder returns no action ids, the
 * event is consumed with no popup; otherwise a tapped row runs as a simple chat action without any
 * report.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.PopWindowLogic;

import app.chat.action.ChatActionBuilder;

import menu.ActionSheetBuilder;

/**
 * 聊天界面默认消息的长按事件
 */
public class DefaultLongClickListener extends BaseLongClickListener {

    public DefaultLongClickListener(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(View view) {
        super.onLongClick(view);
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        final String[] nameStr = builder.getLabels();
        final Integer[] nameId = builder.getActionIds();
        final Integer[] imgId = builder.getIconIds();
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
        // buildSimple receives only the action id, the context and the list item; no message
        // content is passed.
        new ChatActionBuilder().buildSimple(nameId[position], context, listItemCallback).performAction();
    }

}
