/*
 * Shows the long-press menu for a right-side shared business card in normal chats only. The picked
 * action runs after it is reported with code 14, the same code the left-side card menu uses.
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

public class RightVcardLongClick extends BaseLongClickListener {

    public static final String LOG_TAG = "RightVcardOnLongClick";

    public RightVcardLongClick(final Context context, final ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(final View v) {
        super.onLongClick(v);
        LogUtil.i(LOG_TAG, "onLongClick::右侧分享名片");
        if (chatInfo.isNormalChat()) {
            final ActionSheetBuilder builder = new ActionSheetBuilder(context);
            builder.addReply(chatInfo);
            // Save appears only when a share message exists and holds vcard content.
            if (chatInfo.getShareMessage() != null && chatInfo.getShareMessage().isVcardContentType()) {
                builder.addSave();
            }
            // Recall here depends on isSendSuccess, not on sent status 1 as in the right-side
            // message menu.
            if (chatInfo.isSendSuccess()) {
                builder.addRecall();
            }
            if (CorpLogic.getInstance().isCorpOwner()) {
                builder.addCorpAction();
            }

            // Delete is added only when the message is deletable, whereas the left-side card menu
            // adds it without that check.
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
        // Returns true even when the chat is not a normal chat and no menu was shown.
        return true;
    }

    private void onMenuItemPicked(final Integer[] actionIds, AdapterView<?> parent, View view, int
            which, long id) {

        // 上报菜单项点击
        BusinessReport.reportMsgActionCode(chatInfo, 14, actionIds[which]);

        new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
    }
}
