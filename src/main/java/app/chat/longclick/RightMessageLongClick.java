/*
 * Shows the long-press menu for a right-side message and runs the picked action after reporting it
 * with code 13. The entries depend on account type and send status.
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

public class RightMessageLongClick extends BaseLongClickListener {

    public RightMessageLongClick(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    private void onMenuItemPicked(final Integer[] actionIds, AdapterView<?> parent, View
            view, int which, long id) {

        // 上报菜单项点击
        BusinessReport.reportMsgActionCode(chatInfo, 13, actionIds[which]);

        // Code 13 is the same code the left-side message menu reports.
        new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        final ActionSheetBuilder builder = new ActionSheetBuilder(context);
        if (chatInfo.isNotPublicAccount()) {
            builder.addReply(chatInfo);
            if (chatInfo.getSentStatus() == 1) {
                builder.addForward()
                        .addRecall();
            }

            builder.addCopy()
                    .addTodo(chatInfo);

            if(CorpLogic.getInstance().isCorpOwner()) {
                builder.addCorpAction();
            }

            if (chatInfo.isMsgDeleteAble()) {
                builder.addDelete();
            }
            builder.addMultiSelect();
        } else {
            if (chatInfo.getSentStatus() == 1) {
                builder.addForward();
            }
        }
        builder.build();

        final String[] actionStrings = builder.getLabels();
        final Integer[] actionIds = builder.getActionIds();
        final Integer[] actionIcons = builder.getIconIds();

        // With no entries the method returns false, so the press is not consumed and no popup
        // opens. An example is a public-account message whose sent status is not 1.
        if (actionIds.length == 0) {
            return false;
        }
        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(),
                actionStrings, actionIcons,
                (arg0, arg1, which, arg3) -> onMenuItemPicked(actionIds, arg0, arg1, which, arg3));
        return true;
    }
}
