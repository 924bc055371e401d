/*
 * Shows a long-press menu for a left-side shared business card, only in normal chats. The menu has
 * reply, save when the shared message has vcard content, a corporate action for corp owners, then
 * delete and multi-select.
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
import com.baidu.hi.utils.LogUtil;

import menu.ActionSheetBuilder;

public class LeftVcardLongClick extends BaseLongClickListener {

    public static final String LOG_TAG = "LeftVcardOnLongClick";

    public LeftVcardLongClick(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(final View v) {
        LogUtil.i(LOG_TAG, "onLongClick::左侧名片分享长按");
        super.onLongClick(v);
        // Outside a normal chat nothing is shown, yet the method still returns true, so the press
        // is consumed either way.
        if (chatInfo.isNormalChat()) {
            final ActionSheetBuilder builder = new ActionSheetBuilder(context);
            builder.addReply(chatInfo);
            // getShareMessage is checked for null first, so a message without share data simply
            // gets no save entry.
            if (chatInfo.getShareMessage() != null && chatInfo.getShareMessage().isVcardContentType()) {
                builder.addSave();
            }
            if (CorpLogic.getInstance().isCorpOwner()) {
                builder.addCorpAction();
            }
            builder.addDelete()
                    .addMultiSelect()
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

        // The pick is reported with code 14 and the action id at the picked position, then that
        // action runs.
        new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
    }
}
