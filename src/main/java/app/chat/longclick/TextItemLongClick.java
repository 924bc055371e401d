/*
 * Shows the long-press menu for a text-type item with delete, multi-select and, for corp owners, a
 * corporate action. Display types 39 and 40 get a plain popup. Every other type goes through
 * showMenuWithCallback, which can also take an expression-reply callback. Each item pick,
 * whichever listener receives it, ends in forwardItem, which reports it and runs the matching
 * action.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;

import app.message.ExpressionReplyLogic;

import menu.ActionSheetBuilder;

public class TextItemLongClick extends BaseLongClickListener {

    public TextItemLongClick(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }


    public final void forwardItem(final Integer[] actionIds, int which) {
        // Whatever the display type, the pick is reported with code 0 and the action id at the
        // picked position. The action is then built from that same id.
        if((listItemCallback.getChatInformation().getDisplayMsgType() == 39)
                || (listItemCallback.getChatInformation().getDisplayMsgType() == 40)
                || (listItemCallback.getChatInformation().getDisplayMsgType() == 80)
                || (listItemCallback.getChatInformation().getDisplayMsgType() == 81)) {
            BusinessReport.reportMsgActionCode(chatInfo, 0, actionIds[which]);
        }else {
            BusinessReport.reportMsgActionCode(chatInfo, 0, actionIds[which]);
        }

        new ChatActionBuilder().buildSimple(actionIds[which], context, listItemCallback).performAction();
    }

    /**
     * Receives picks from the plain popup used for display types 39 and 40.
     */
    private void onSpecialItemPicked(final Integer[] actionIds, AdapterView<?> parent, View
            view, int which, long id) {
        forwardItem(actionIds, which);
    }

    private void onItemPicked(final Integer[] actionIds, AdapterView<?> parent, View
            view, int which, long id) {
        forwardItem(actionIds, which);
    }

    private void onExpressionAction(int which, View view, ExpressContent expressContent){
        // Display type 2 is only reported, and non-1 expression types only show a failure toast.
        // Neither case sends a reply.
        if (expressContent.displayType == 2) {
            BusinessReport.reportMsgClickWithOpt(chatInfo, 0, 36);
            return;
        }
        if (expressContent.expType != 1) {
            Utils.showErrorToastRes(R.string.topic_compitable_failure);
            return;
        }

        // The last argument is 1 for positions 0 to 6 and 2 from position 7 on. For example, which
        // 6 gives 1 and which 7 gives 2.
        ExpressionReplyLogic.getInstance().sendReply(chatInfo,
                expressContent.expId,
                1,
                expressContent.expressTranslation,
                which < 7 ? 1 : 2);
    }

    /**
     * 消息长按
     */
    @Override
    public boolean onLongClick(final View v) {
        super.onLongClick(v);
        final ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.addDelete()
                .addMultiSelect();

        if(CorpLogic.getInstance().isCorpOwner()) {
            builder.addCorpAction();
        }

        builder.build();

        final String[] actionStrings = builder.getLabels();
        final Integer[] actionIds = builder.getActionIds();
        final Integer[] actionIcons = builder.getIconIds();

        // An empty action list returns before any popup opens, still consuming the press.
        if (actionIds.length == 0) {
            return true;
        }

        // Display types 39 and 40 use the plain popup and never get the expression callback.
        if(chatInfo.getDisplayMsgType() == 40
                || chatInfo.getDisplayMsgType() == 39) {
            PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), actionStrings
                    , actionIcons, (arg0, arg1, which, arg3) -> onSpecialItemPicked(actionIds, arg0, arg1,
                            which, arg3));
        } else {
            // For other types, the expression callback is passed only when the chat is not a
            // public account and ExpressionReplyLogic supports the display type. Otherwise null is
            // passed.
            PopWindowLogic.getInstance().showMenuWithCallback(context, v, listItemCallback.getBodyView(),
                    actionStrings, actionIcons,
                    (arg0, arg1, which, arg3) -> onItemPicked(actionIds, arg0, arg1, which, arg3),
                    (chatInfo.isNotPublicAccount() && ExpressionReplyLogic.isSupportedMsgType(chatInfo.getDisplayMsgType()))
                            ? (int which, View addButton, ExpressContent expressContent) -> onExpressionAction(which,
                                                                                 addButton,
                                                                                 expressContent)
                                    : null);
        }
        return true;
    }
}
