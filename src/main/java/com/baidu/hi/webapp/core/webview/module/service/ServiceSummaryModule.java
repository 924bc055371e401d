/*
 * Handles a web page's request to jump from an unread-messages summary to a message in the chat.
 * webLocate parses the request on a background executor, converts the page's chat type and looks
 * the message up locally. If that message was recalled, it shows a toast and fails. Otherwise it
 * reports a statistics event, posts an UnreadSummaryLocateEvent on the app's event bus with both
 * the server and local message ids, and answers success.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.UnreadSummaryLocateEvent;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.BackgroundExecutor;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * 总结类
 */

public class ServiceSummaryModule extends HiModule {
    private static final String TAG = "ServiceSummaryModule";

    @JSBridgeMethod
    public void webLocate(final JBMap map) {
        final JsResponse jsResponse = new JsResponse(map);
        try {
            // Parsing, lookup and the reply all run on the executor thread. The catch below covers
            // only the work before the task is handed over, and it also shows a failure toast on
            // the UI thread.
            BackgroundExecutor.getInstance().execute(() -> {
                JSONObject jsonObject = JSON.parseObject(jsResponse.getDataString());
                LogUtil.d(TAG, "webLocate:" + jsonObject.toJSONString());
                long groupId = jsonObject.getLongValue("chat_id");
                int chatType = changeFeChatTypeToChatType(jsonObject.getIntValue("chat_type"));
                long s_msg_id = jsonObject.getLongValue("s_basemsgid");
                int count = jsonObject.getIntValue("msg_count");
                LogUtil.d(TAG, jsonObject.toJSONString());
                MessageChat messageChat = MessageLogic.getInstance().findMessage(s_msg_id, chatType, groupId);
                // The local id is 0 when the message is not found locally, and the event is still
                // posted in that case.
                long localMsgId = (messageChat != null ? messageChat.getSMsgId2() : 0);
                if (messageChat != null && messageChat.isRecalled()) {
                    String toast = HiApplication.getInstance().getString(R.string.location_to_message_recall);
                    Utils.showToast(toast);
                    jsResponse.failDefault();
                    return;
                }
                ChatLogic.UnreadMessage unreadMessage = ChatLogic.getInstance().getUnreadMessage();
                // The reported type is 2 only when the located message id is greater than the
                // unread marker's msgId; otherwise it is 1, including when there is no marker. For
                // example, s_basemsgid 120 against msgId 100 reports 2.
                SoBigDataReport.create("10002.12.5").put("num", count)
                        .put("type", unreadMessage == null ? 1 : (s_msg_id > unreadMessage.msgId ? 2 : 1))
                        .report();
                HiApplication.getInstance().ottoEventPost(new UnreadSummaryLocateEvent(groupId, chatType, s_msg_id, localMsgId, count));
                jsResponse.callSuccess();
            });
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
            jsResponse.callFail(e.getMessage());
            HiApplication.getInstance().runOnUIThread(() -> {
                ToastUtils.showShortTextToast(HiApplication.context, HiApplication.context.getString(R.string.unread_summary_locate_fail_tips));
            });
        }
    }

    /**
     * 对应前端ChatType
     */
    public int changeFeChatTypeToChatType(int chatType) {
        // Integer counterpart of the string mapping in ServiceRichTextModule: 3 becomes 6 and 4
        // becomes 7, while every other value passes through unchanged. A missing chat_type
        // therefore reads as 0 and stays 0.
        switch (chatType) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 6;
            }
            case 4: {
                return 7;
            }
        }
        return chatType;
    }

    /**
     * 模块名字列表
     */
    @Override
    public String[] getMultiModule() {
        String[] module = {"service", "summary"};
        return module;
    }


}
