/*
 * Handles a long press on a group app message. prepareMenu marks the item selectable, lets
 * ChatLogic.fillMenu populate an empty builder, and then loads menu extensions asynchronously. The
 * menu is shown through showDefaultMenu whether loading succeeds or fails. Extension arguments are
 * collected into the builder first only on success. Item picks are dispatched by the type of the
 * builder's extra info at the picked position, and an expression-reply callback may also be
 * attached.
 */
package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.chat.action.ChatActionBuilder;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import app.message.ExpressionReplyLogic;

import app.entity.EappDetail;

import java.util.Map;

import menu.ActionSheetBuilder;

public class GroupAppLongClick extends BaseLongClickListener {

    public GroupAppLongClick(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    private void onItemPicked(final Object[] extraInfo, final Integer[] actionIds,
                              View anchor, final Object[] args,
                              AdapterView<?> parent, View view, int which, long id) {
        SelectableTextViewWrapper.stopSelectAction();
        // extraInfo is read at the same index as actionIds, so the builder must supply one entry
        // per action. A GroupApp entry builds a group app action and an EappDetail entry builds a
        // handler action. Anything else, including null, runs a simple action with the menu args.
        if (extraInfo[which] instanceof GroupApp) {
            BusinessReport.reportAtMsgClick(chatInfo, 3, 12);
            new ChatActionBuilder()
                    .buildGroupAppAction(actionIds[which], context, listItemCallback, (GroupApp) extraInfo[which])
                    .performAction();
        }else if (extraInfo[which] instanceof EappDetail) {
            BusinessReport.reportAtMsgClick(chatInfo, 3, 24);
            new ChatActionBuilder().buildWithHandler(actionIds[which], context, listItemCallback, ((EappDetail) extraInfo[which])).performAction();
        } else {
            BusinessReport.reportMsgAction(chatInfo, actionIds[which]);
            new ChatActionBuilder(anchor).buildSimple(actionIds[which], context, listItemCallback).performAction(args);
        }
    }

    private void onExpressionAction(int which, View view, ExpressContent expressContent){
        // Display type 2 only reports the click, and non-1 expression types only show a toast.
        // Neither case sends a reply.
        if (expressContent.displayType == 2) {
            BusinessReport.reportMsgClick(chatInfo, 36);
            return;
        }
        if (expressContent.expType != 1) {
            Utils.showErrorToastRes(R.string.topic_compitable_failure);
            return;
        }

        // Positions 0 to 6 pass 1 as the last argument and later positions pass 2. For example,
        // which 7 gives 2.
        ExpressionReplyLogic.getInstance().sendReply(chatInfo,
                expressContent.expId,
                1,
                expressContent.expressTranslation,
                which < 7 ? 1 : 2);
    }

    /**
     * args is captured by the item listener. It reaches performAction only for picks whose extra
     * info is neither GroupApp nor EappDetail.
     */
    public void showMenu(final View v, final ActionSheetBuilder builder, final Object ... args) {
        final String[] actionStrings = builder.getLabels();
        final Integer[] actionIcons = builder.getIconIds();
        final Integer[] actionIds = builder.getActionIds();
        final Object[] extraInfo = builder.getExtraInfo();

        PopWindowLogic.getInstance().showMenuWithCallback(context, v, listItemCallback.getBodyView(),
                actionStrings, actionIcons,
                (arg0, arg1, which, arg3) -> onItemPicked(extraInfo, actionIds, v, args, arg0, arg1, which, arg3),
                (chatInfo.isNotPublicAccount() && ExpressionReplyLogic.isSupportedMsgType(chatInfo.getDisplayMsgType()))
                        ? (int which, View addButton, ExpressContent expressContent) -> onExpressionAction(which,
                                addButton,
                                expressContent)
                                : null);
    }

    public void prepareMenu(View v){
        listItemCallback.setSelectable(true);
        final ActionSheetBuilder builder = new ActionSheetBuilder(context);

        final ActionSheetBuilder menuBuilder = ChatLogic.getInstance().fillMenu(context, chatInfo, builder, false);

        // The menu is shown from inside this callback, after onLongClick has already returned
        // true. Both outcomes show the same builder that fillMenu returned.
        EappLogic.getInstance().loadMenuExtensions(new EappLogic.ExtensionLoadCallback() {
            @Override public void onLoaded(Map<EappDetail, EappExtensionEntity> map) {
                EappLogic.getInstance().collectExtensionArgs(menuBuilder, map);
                showDefaultMenu(v, menuBuilder);
            }

            @Override public void onFailed() {
                showDefaultMenu(v, menuBuilder);
            }
        });
    }

    public void showDefaultMenu(final View v, final ActionSheetBuilder builder) {
        // The cast makes args itself null rather than a one-element array holding null. As a
        // result, the later performAction(args) receives a null array.
        showMenu(v, builder, (Object[]) null);
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        prepareMenu(v);
        return true;
    }
}
