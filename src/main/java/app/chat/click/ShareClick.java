/*
 * Handles taps on a received share message, acting only for web content: it sends an analytics
 * event, opens the share through ChatShareOpener, and sends business and click reports. Other
 * content types and messages without a share are ignored.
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

/**
 * 左侧分享消息的点击事件
 */
public class ShareClick extends BaseChatClickListener {

    public ShareClick(Context context, ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        ShareMessage shareMessage = info.getShareMessage();
        if (shareMessage != null && shareMessage.getContentType() == ContentType.WEB) {
            // Report string joins the current chat key, the public account id, the literal "rcv"
            // and the content URL with "#".
            String reportStr = ChatLogic.getInstance().getCurrentChatKey() + "#" + shareMessage.getPubidLong() + "#rcv#" + shareMessage.getContentUrl();
            AnalyticsEvents.reportEvent76(reportStr);
            new ChatShareOpener().submitShare(context, shareMessage.getPubidLong(), 7, shareMessage.getContentUrl(), shareMessage.toXml(), shareMessage.getAppId());
            BusinessReport.reportWebview(1, shareMessage.contentUrl, 1);
            BusinessReport.reportMsgActionCode(info, 14, 0);
            int chatType = 0;
            // Maps message type to the report's chatType: 1 gives 2, 2 gives 1, and any other type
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
                    break;
            }

            JSONObject obj = new JSONObject();
            obj.put("messageType", String.valueOf(1));
            obj.put("chatType", String.valueOf(chatType));
            obj.put("type", String.valueOf(3));
            obj.put("url",shareMessage.getContentUrl());
            SoBigDataReport.reportClickParams("10008.2.11", obj);
        }
    }

}
