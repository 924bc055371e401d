/*
 * Long-press menu offering copy, recall, delete and report, with a corporate action added for
 * corporation owners. The picked entry runs as a simple chat action.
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

public class ManageMenuLongClick extends BaseLongClickListener{


    public ManageMenuLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * The click position maps into menuIds captured when the menu was built. Unlike the handlers
     * that call BusinessReport, no report is sent here.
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
        menuBuilder
                .addCopy()
                .addRecall()
                .addDelete()
                .addReportOption();
        // The corporate entry is added only for a corporation owner, after the fixed entries.
        if (CorpLogic.getInstance().isCorpOwner()) {
            menuBuilder.addCorpAction();
        }
        menuBuilder.build();

        String[] labels = menuBuilder.getLabels();
        final Integer[] menuIds = menuBuilder.getActionIds();
        final Integer[] menuIcons = menuBuilder.getIconIds();
        // With no actions the popup is skipped, but the press still counts as handled.
        if (menuIds.length == 0) {
            return true;
        }

        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels,
                menuIcons, (parent, view, position, id) -> forwardSelected(menuIds,parent,view,position,id));

        return true;
    }
}
