/*
 * When a shared web-link message is tapped, reports analytics, opens the link through
 * ChatShareOpener, and sends business and click reports. Messages with no share data, or whose
 * content type is not web, are ignored.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatShareOpener;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.report.SoBigDataReport;

public class ShareWebClickHandler extends BaseChatClickListener {

    public ShareWebClickHandler(Context context, ChatItemBase view) {
        super(context, view);
    }

    @Override
    public void onClick(View v) {
        final ShareMessage message = info.getShareMessage();
        if (message == null || message.getContentType() != ContentType.WEB) {
            return;
        }
        // The analytics label is chatId#pubid#send#url.
        AnalyticsEvents.reportEvent76(ChatLogic.getInstance().getCurrentChatId() + "#" + message.getPubidLong() + "#send#" + message.getContentUrl());
        final ChatShareOpener chatShareOpener = new ChatShareOpener();
        chatShareOpener.submitShare(context, message.getPubidLong(),
                7, message.getContentUrl(),
                message.toXml(), message.getAppId());
        BusinessReport.reportWebview(1, message.getContentUrl(), 1);
        BusinessReport.reportMsgActionCode(info, 14, 0);
        // 构建报备参数
        int chatType;
        // Message type maps to the report's chatType: 1 gives 2, 2 gives 1, and any other type
        // gives 3.
        switch (info.getMsgType()) {
            case 1:
                chatType = 2;
                break;
            case 2:
                chatType = 1;
                break;
            default:
                chatType = 3;
        }
        // 报备链接打开链接情况
        JSONObject extendInfo = new JSONObject();
        // The click report sets messageType 1 and type 3 and adds the link URL.
        extendInfo.put("messageType", String.valueOf(1));
        extendInfo.put("chatType", String.valueOf(chatType));
        extendInfo.put("type", String.valueOf(3));
        extendInfo.put("url", message.getContentUrl());
        SoBigDataReport.reportClickParams("10008.2.11", extendInfo);
    }
}
