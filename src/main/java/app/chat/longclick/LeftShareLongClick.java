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
 * 控制WebView、纯图消息的长按气泡行为的触发, 服务于左侧消息气泡
 *
 */
public class LeftShareLongClick extends BaseLongClickListener {
    public static final String LOG_TAG = "LeftShareOnLongClick";

    public LeftShareLongClick(Context context, ChatItemBase listItem) {
        super(context, listItem);
    }

    /**
     * Reports with code 14 when the item is a share message with WEB content and with code 9
     * otherwise, then executes the action whose id sits at the clicked position. msg is the share
     * message read when the menu opened, captured by the click lambda.
     */
    private void forwardShareSelected(ShareMessage msg,Integer[] menuIds, AdapterView<?> parent, View view, int position, long id) {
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
        LogUtil.i(LOG_TAG, "onLongClick::左侧分享消息");
        // Outside a normal chat no menu is built, yet the method still returns true, so the press
        // is consumed.
        if(chatInfo.isNormalChat()) {
            ActionSheetBuilder menuBuilder = new ActionSheetBuilder(context);
            menuBuilder
                    .setChatInfo(chatInfo)
                    .addShareOptions();
            ShareMessage msg = chatInfo.getShareMessage();
            if(chatInfo.isShareMsg() && msg != null && (msg.getContentType() == ContentType.WEB || msg.getContentType() == ContentType.IMAGE || msg.getContentType() == ContentType.TEXT)) {
                // Pin and unpin are exclusive: a message that already has a pin gets only unpin,
                // any other gets only pin.
                if(chatInfo.hasPinMsg()){
                    menuBuilder.addUnpin();
                }else{
                    menuBuilder.addPin();
                }
                menuBuilder.addQuoteItem(chatInfo);
                menuBuilder.addTranslateItem();
                menuBuilder.addTodo(chatInfo);
            }
            if(CorpLogic.getInstance().isCorpOwner()) {
                menuBuilder.addCorpAction();
            }
            menuBuilder
                    .addDelete()
                    .addReportOption()
                    .build();

            String[] labels = menuBuilder.getLabels();
            final Integer[] menuIds = menuBuilder.getActionIds();
            final Integer[] menuIcons = menuBuilder.getIconIds();

            PopWindowLogic.getInstance().showMenu(context, v, listItemCallback.getBodyView(), labels,
                    menuIcons, (parent, view, position, id) -> forwardShareSelected(msg,menuIds,parent,view,position,id));

        }
        return true;
    }
}
