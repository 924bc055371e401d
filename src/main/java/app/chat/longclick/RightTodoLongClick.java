package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;

import menu.ActionSheetBuilder;

public class RightTodoLongClick extends BaseLongClickListener {

    public static final String LOG_TAG = "RightTodoOnLongClick";

    public RightTodoLongClick(final Context context, final ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(final View v) {
        super.onLongClick(v);
        LogUtil.i(LOG_TAG, "onLongClick::右侧代办消息");
        // 双人聊天和群聊
        if (chatInfo.isDoubleOrTopicChat()) {
            final ActionSheetBuilder builder = new ActionSheetBuilder(context);
            builder.addReply(chatInfo);
            // A message that is not deletable gets only reply and multi-select.
            if (chatInfo.isMsgDeleteAble()) {
                builder.addDelete();
            }
            builder.addMultiSelect()
                    .build();

            final String[] actionStrings = builder.getLabels();
            final Integer[] actionIds = builder.getActionIds();
            final Integer[] actionIcons = builder.getIconIds();

            PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(),
                    actionStrings, actionIcons,
                    (arg0, arg1, which, arg3) -> onMenuItemPicked(actionIds, arg0, arg1, which, arg3));
        }
        return true;
    }

    private void onMenuItemPicked(final Integer[] actionIds, AdapterView<?> parent, View view, int
            which, long id) {

        // 上报菜单项点击
        BusinessReport.reportMsgActionCode(chatInfo, 14, actionIds[which]);

        // The menu position which selects the action id, so actionIds must keep the order in which
        // the popup lists the labels.
        new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
    }
}
