/*
 * Long-press menu for a chat item. It offers recall when isMsgInOut is true, a corporate action
 * for owners, then delete and report. A chosen entry is reported to BusinessReport with code 14
 * and run as a simple chat action.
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

public class OutgoingLongClick extends BaseLongClickListener{

    public OutgoingLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * Both the report and the action use the id at the clicked position in menuIds, and the report
     * is sent first.
     */
    private void reportAndForward(Integer[] menuIds, AdapterView<?> parent, View view, int position, long id) {
        BusinessReport.reportMsgActionCode(chatInfo, 14, menuIds[position]);
        ChatActionBuilder chatActionBuilder = new ChatActionBuilder();
        chatActionBuilder
                .buildSimple(menuIds[position], context, listItemCallback)
                .performAction();
    }

    @Override
    public boolean onLongClick(View v) {

        ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
        menuBuilder.setChatInfo(chatInfo);
        //撤回操作
        if (chatInfo.isMsgInOut()) {
            menuBuilder.addRecall();
        }

        if (CorpLogic.getInstance().isCorpOwner()) {
            menuBuilder.addCorpAction();
        }
        menuBuilder
                .addDelete()
                .addReportOption()
                .build();

        String[] labels = menuBuilder.getLabels();
        final Integer[] menuIds = menuBuilder.getActionIds();
        final Integer[] menuIcons = menuBuilder.getIconIds();
        // An empty action list ends the press without a popup; true is still returned.
        if (menuIds.length == 0) {
            return true;
        }

        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels,
                menuIcons, (parent, view, position, id) -> reportAndForward(menuIds,parent,view,position,id));

        return true;
    }
}
