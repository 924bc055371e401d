/*
 * Long-press menu offering delete and report for a chat item, shown only in single or topic chats.
 * The picked entry is reported to BusinessReport with code 14 and then run as a simple chat
 * action.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;

import app.chat.action.ChatActionBuilder;
import menu.ActionSheetBuilder;

/**
 * 左侧代办消息长按气泡事件
 */
public class LeftTextLongClick extends BaseLongClickListener {

    public static final String LOG_TAG = "LeftTextOnLongClick";

    public LeftTextLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * position indexes the menuIds built in onLongClick. The report is sent before the action
     * runs, so it is recorded even if the action itself changes or removes the item.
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
        super.onLongClick(v);
        LogUtil.i(LOG_TAG, "onLongClick::左侧代办消息");
        //第一步: 判断是否是单聊、讨论组
        if(chatInfo.isDoubleOrTopicChat()) {
            ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
            menuBuilder
                    .setChatInfo(chatInfo)
                    .addDelete()
                    .addReportOption()
                    .build();

            String[] labels = menuBuilder.getLabels();
            final Integer[] menuIds = menuBuilder.getActionIds();
            final Integer[] menuIcons = menuBuilder.getIconIds();
            // An empty action list shows no popup.
            if (menuIds.length == 0) {
                return true;
            }
            PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels,
                    menuIcons, (parent, view, position, id) -> reportAndForward(menuIds,parent,view,position,id));
        }
        return true;
    }
}
