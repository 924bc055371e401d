package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import app.message.ExpressionReplyLogic;

import menu.ActionSheetBuilder;

public class ExpressionLongClick extends BaseLongClickListener {

    public ExpressionLongClick(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    private void onSelectableItemPicked(final Integer[] actionIds, View anchor, AdapterView<?> parent,
                                   View view, int which, long id) {
        // Any active text selection is stopped before the pick is reported and run. The menu
        // position which indexes actionIds, and the anchor view is handed to the action builder.
        SelectableTextViewWrapper.stopSelectAction();
        BusinessReport.reportMsgActionCode(chatInfo, 0, actionIds[which]);
        new ChatActionBuilder(anchor).buildSimple(actionIds[which], context, listItemCallback).performAction();
    }

    private void onExpressionAction(int which, View view, ExpressContent expressContent){
        // Display type 2 is only reported and sends nothing. Any expression type other than 1
        // shows a failure toast instead of replying.
        if (expressContent.displayType == 2) {
            BusinessReport.reportMsgClickWithOpt(chatInfo, 0, 36);
            return;
        }
        if (expressContent.expType != 1) {
            Utils.showErrorToastRes(R.string.topic_compitable_failure);
            return;
        }

        // The last argument is 1 for positions 0 to 6 and 2 from position 7 on. For example, which
        // 3 gives 1 and which 9 gives 2.
        ExpressionReplyLogic.getInstance().sendReply(chatInfo,
                expressContent.expId,
                1,
                expressContent.expressTranslation,
                which < 7 ? 1 : 2);

        return;
    }

    /**
     * 显示菜单
     */
    public void showMenu(final View v, final ActionSheetBuilder builder) {
        final String[] actionStrings = builder.getLabels();
        final Integer[] actionIds = builder.getActionIds();
        final Integer[] actionIcons = builder.getIconIds();

        // The expression callback is supplied only for non-public chats whose display type
        // ExpressionReplyLogic supports. Otherwise null is passed in its place.
        PopWindowLogic.getInstance().showMenuWithCallback(context, v, listItemCallback.getBodyView(),
                actionStrings, actionIcons,
                (arg0, arg1, which, arg3) -> onSelectableItemPicked(actionIds, v, arg0, arg1, which, arg3),
                (chatInfo.isNotPublicAccount() && ExpressionReplyLogic.isSupportedMsgType(chatInfo.getDisplayMsgType()))
                        ? (int which, View addButton, ExpressContent expressContent) -> onExpressionAction(which,
                                                 addButton,
                                                 expressContent)
                                : null);
        return;
    }

    /**
     * 准备菜单信息
     */
    public void prepareMenu(final View v) {
        // 构造菜单
        final ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.addReply(chatInfo).addSave();
        // Recall is offered only for a right-side expression in a non-public chat that was sent
        // successfully.
        if (chatInfo.isRightExpression() && chatInfo.isNotPublicAccount() && chatInfo.isSendSuccess()) {
            builder.addRecall();
        }
        builder.addTodo(chatInfo)
                .build();

        // fillMenu receives the already built builder, and the builder it returns is the one
        // shown.
        final ActionSheetBuilder menuBuilder = ChatLogic.getInstance().fillMenu(context, chatInfo, builder, false);
        showMenu(v, menuBuilder);
        return;
    }

    @Override
    public boolean onLongClick(final View v) {
        super.onLongClick(v);
        prepareMenu(v);
        return true;
    }
}
