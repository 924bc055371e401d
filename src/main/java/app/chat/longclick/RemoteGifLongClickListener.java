package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import app.chat.action.ChatActionBuilder;

import app.message.ExpressionReplyLogic;

import menu.ActionSheetBuilder;

/**
 * 聊天界面Remote类型贴纸的长按事件
 */
public class RemoteGifLongClickListener extends BaseLongClickListener {

    public static final String TAG = "RemoteGifOnLongClick";

    public RemoteGifLongClickListener(Context context, ChatItemBase listItemCallback) {
        super(context, listItemCallback);
    }

    @Override
    public boolean onLongClick(View view) {
        LogUtil.i(TAG, "onLongClick::长按贴纸消息");
        super.onLongClick(view);
        showExpressionMenu(view);
        return true;
    }

    public void showExpressionMenu(View view) {
        listItemCallback.setSelectable(true);
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.addReply(chatInfo).addForward();
        if(chatInfo.isNotPublicAccount()){
            if(chatInfo.hasPinMsg()){
                builder.addUnpin();
            }else {
                builder.addPin();
            }
            builder.addTodo(chatInfo);
        }
        // Recall needs a remote expression on the right side, in a non-public chat, that was sent
        // successfully.
        if(chatInfo.isRemoteRightExpression() && chatInfo.isNotPublicAccount() && chatInfo.isSendSuccess())
            builder.addRecall();
        builder.addSave();
        // The popup is built from the builder that ChatLogic.fillMenu returns, rather than from
        // the local one.
        ActionSheetBuilder actionSheet = ChatLogic.getInstance()
            .fillMenu(context, chatInfo, builder, false);
        showMenu(view, actionSheet);
    }

    public void showMenu(View view, ActionSheetBuilder builder) {
        String[] nameStr = builder.getLabels();
        Integer[] nameId = builder.getActionIds();
        Integer[] imgId = builder.getIconIds();
        PopWindowLogic.getInstance().showMenuWithCallback(this.context, view,
            this.listItemCallback.getBodyView(), nameStr, imgId,
            (parent, vi, position, id) -> {
                onRemoteGifItemSelected(nameId, view, parent, vi, position, id);
            }, this.chatInfo.isNotPublicAccount() && ExpressionReplyLogic.isSupportedMsgType(this.chatInfo.getDisplayMsgType()) ? (position, selectedView, expressContent) -> {
                this.onExpressionSelected(position, selectedView, expressContent);
            } :null);
    }

    /**
     * 回复
     *
     * @param position   回复表情的位置
     * @param view    被点击的View
     * @param expressContent 表情内容
     */
    private void onExpressionSelected(int position, View view, ExpressContent expressContent) {
        // Display type 2 only reports a click and sends nothing.
        if(expressContent.displayType == 2){
            BusinessReport.reportMsgClickWithOpt(chatInfo, 0,36);
            return;
        }
        if(expressContent.expType == 1){
            // Only expression type 1 is sent. The last argument is 1 for positions 0 to 6 and 2
            // from position 7 on; for example, position 3 gives 1 and position 9 gives 2. Other
            // types show a compatibility-failure toast.
            ExpressionReplyLogic.getInstance().sendReply(this.chatInfo,expressContent.expId,1,expressContent.expressTranslation,position < 7 ? 1 : 2);
        }else{
            Utils.showErrorToastRes(R.string.topic_compitable_failure);
        }
    }

    /**
     * 表情选择监听.
     *
     * @param nameId   功能列表中名称id
     * @param view     被点击View
     * @param parent   AdapterView
     * @param vi       被点击的条目View
     * @param position 点击位置
     * @param id       条目id
     */
    private void onRemoteGifItemSelected(Integer[] nameId, View view, AdapterView<?> parent, View vi, int position, long id) {
        SelectableTextViewWrapper.stopSelectAction();
        BusinessReport.reportMsgActionCode(chatInfo, 0, nameId[position]);
        // The long-pressed view, not the tapped row view, is handed to the ChatActionBuilder
        // constructor.
        new ChatActionBuilder(view).buildSimple(nameId[position], context, listItemCallback).performAction();
    }
}
