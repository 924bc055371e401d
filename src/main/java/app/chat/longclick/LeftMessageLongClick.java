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

public class LeftMessageLongClick extends BaseLongClickListener {

    public LeftMessageLongClick(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }


    private void onMenuItemPicked(final Integer[] actionIds, AdapterView<?> parent, View
            view, int which, long id) {

        // 上报菜单项点击
        BusinessReport.reportMsgActionCode(chatInfo, 13, actionIds[which]);

        // The pick is first reported with code 13 and the action id at the picked position. The
        // action is then built from that same id.
        new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        final ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.addReply(chatInfo)
                .addForward()
                .addCopy()
                .addTodo(chatInfo);
        if (CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }

        if (chatInfo.isNotPublicAccount()) {
            builder.addDelete()
                    .addMultiSelect();
        }
        builder.build();

        final String[] actionStrings = builder.getLabels();
        final Integer[] actionIds = builder.getActionIds();
        final Integer[] actionIcons = builder.getIconIds();

        // The long press is always reported as consumed, and the popup position selects the id
        // from actionIds.
        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(),
                actionStrings, actionIcons,
                (arg0, arg1, which, arg3) -> onMenuItemPicked(actionIds, arg0, arg1, which, arg3));
        return true;
    }
}
