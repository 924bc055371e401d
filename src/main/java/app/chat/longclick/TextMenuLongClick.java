/*
 * Long-press menu with copy, delete and report entries, plus a corporate action for corporation
 * owners. The chosen entry runs as a simple chat action without any report.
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
 * 复制、删除、举报的长按菜单
 */
public class TextMenuLongClick extends BaseLongClickListener{


    public TextMenuLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }


    /**
     * position indexes the menuIds captured when the popup was built in onLongClick.
     */
    private void forwardSelected(Integer[] menuIds, AdapterView<?> parent, View view, int position, long id) {

        ChatActionBuilder chatActionBuilder = new ChatActionBuilder();
        chatActionBuilder
                .buildSimple(menuIds[position], context, listItemCallback)
                .performAction();
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);

        ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
        // The builder receives chat information read from listItemCallback rather than the
        // inherited chatInfo field.
        menuBuilder
                .setChatInfo(listItemCallback.getChatInformation())
                .addCopy().addDelete().addReportOption();
        // Only a corporation owner gets the corporate entry, added after copy, delete and report.
        if (CorpLogic.getInstance().isCorpOwner()) {
            menuBuilder.addCorpAction();
        }
        menuBuilder.build();
        String[] labels = menuBuilder.getLabels();
        final Integer[] menuIds = menuBuilder.getActionIds();
        final Integer[] menuIcons = menuBuilder.getIconIds();
        // With no actions no popup is shown, but true is still returned.
        if (menuIds.length == 0) {
            return true;
        }

        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels,
                menuIcons, (parent, view, position, id) -> forwardSelected(menuIds,parent,view,position,id));
        return true;
    }
}
