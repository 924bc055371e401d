package app.chat.longclick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;

import app.chat.action.ChatActionBuilder;
import menu.ActionSheetBuilder;

/**
 * 控制WebView、纯图消息的长按气泡行为的触发, 服务于右侧消息气泡
 */
public class RightShareLongClick extends BaseLongClickListener {

    public static final String LOG_TAG = "RightShareOnLongClick";


    public RightShareLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * msg is the share message read when the menu was built, and position indexes the menuIds
     * captured at that time; the report code is chosen before the action runs.
     */
    private void forwardShareSelected(ShareMessage msg, Integer[] menuIds, AdapterView<?> parent, View view, int position, long id) {
        if(chatInfo.isShareMsg() && msg != null && msg.getContentType() == ContentType.WEB) {
            BusinessReport.reportMsgActionCode(chatInfo, 14, menuIds[position]);
        } else {// default report
            BusinessReport.reportMsgActionCode(chatInfo, 9, menuIds[position]);
        }
        ChatActionBuilder chatActionBuilder = new ChatActionBuilder();
        chatActionBuilder
                .buildSimple(menuIds[position], context, listItemCallback)
                .performAction();
    }

    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        LogUtil.i(LOG_TAG, "onLongClick::右侧分享消息");
        ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
        menuBuilder
                .setChatInfo(chatInfo)
                .addShareOptions();
        ShareMessage msg = chatInfo.getShareMessage();
        if(chatInfo.isShareMsg() && msg != null && (msg.getContentType() == ContentType.WEB || msg.getContentType() == ContentType.IMAGE || msg.getContentType() == ContentType.TEXT)) {
            if(chatInfo.hasPinMsg()){
                menuBuilder.addUnpin();
            }else{
                menuBuilder.addPin();
            }
            menuBuilder.addQuoteItem(chatInfo);
        }
        // Recall here depends on isSendSuccess, whereas OutgoingLongClick uses isMsgInOut.
        if (chatInfo.isSendSuccess()) {
            menuBuilder.addRecall();
        }
        if (chatInfo.isShareMsg() && msg != null && (msg.getContentType() == ContentType.WEB || msg.getContentType() == ContentType.IMAGE || msg.getContentType() == ContentType.TEXT)) {
            menuBuilder.addTranslateItem();
            menuBuilder.addTodo(chatInfo);
        }
        if (CorpLogic.getInstance().isCorpOwner()) {
            menuBuilder.addCorpAction();
        }
        // Delete appears only when isMsgDeleteAble is true; report is added in every case.
        if (chatInfo.isMsgDeleteAble()) {
            menuBuilder.addDelete();
        }
        menuBuilder.addReportOption().build();

        String[] labels = menuBuilder.getLabels();
        final Integer[] menuIds = menuBuilder.getActionIds();
        final Integer[] menuIcons = menuBuilder.getIconIds();

        PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels, menuIcons, (parent, view, position, id) -> forwardShareSelected(msg, menuIds,parent,view,position,id));
        return true;
    }
}
