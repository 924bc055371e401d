/*
 * Bridge methods under "service" and "mergedMsgs" let a web page load, open and forward merged
 * messages and send feedback on them. Each method parses the request's data string as JSON and
 * checks the ids it needs. It then queues the work on MergedMessageLogic through TaskExecutor and
 * calls callSuccess as soon as the task is queued, or callFail when the check or the parsing
 * fails. loadMergedMsgs also registers two JS functions that relay parameters to the page's
 * callbacks. updateFeedback hands its response object to sendSummaryFeedback instead of answering
 * the page itself.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.Callback;
import app.webapp2.JsResponse;

public class ServiceMergedMsgsModule extends HiModule {
    private static final String TAG = "ServiceMergedMsgsModule";
    /**
     * These names are used both to look up the page's callbacks and to register the matching JS
     * functions.
     */
    public static final String ON_RECEIVE_BODY = "onReceiveBody";
    public static final String ON_RECEIVE_FILE = "onReceiveFile";

    @JSBridgeMethod
    public void loadMergedMsgs(JBMap jbMap) {
        LogUtil.d(TAG, "MergedMsgs::loadMergedMsgs");
        JsResponse jsResponse = new JsResponse(jbMap);

        // Either callback may be null if the page did not pass it; the registered function then
        // ignores the parameters it receives.
        final IJBCallback onReceiveBodyCallback = jbMap.getCallback(ON_RECEIVE_BODY);
        final IJBCallback onReceiveFileCallback = jbMap.getCallback(ON_RECEIVE_FILE);
        // Both functions are registered before the data is parsed, so they stay registered even
        // when the request later fails.
        registerJsFunction(ON_RECEIVE_BODY, (Callback<String>) jsonParam -> {
            if (onReceiveBodyCallback != null) {
                LogUtil.d(TAG, "MergedMsgs::onReceiveBody:" + jsonParam);
                onReceiveBodyCallback.apply(jsonParam);
            }
        });
        registerJsFunction(ON_RECEIVE_FILE, (Callback<String>) jsonParam -> {
            if (onReceiveFileCallback != null) {
                LogUtil.d(TAG, "MergedMsgs::onReceiveFile:" + jsonParam);
                onReceiveFileCallback.apply(jsonParam);
            }
        });

        try {
            LogUtil.i(TAG, "loadMergedMsgs->" + jsResponse.getDataString());
            JSONObject data = JSON.parseObject(jsResponse.getDataString());
            // getLongValue gives 0 for a missing key, so a request without mid fails the mid > 0
            // check.
            long mid = data.getLongValue("mid");
            long chatId = 0;
            // The inner tries let a chatId or chatType that cannot be converted fall back to 0
            // instead of failing the whole request.
            try {
                chatId = data.getLongValue("chatId");
            } catch (Throwable e) {
            }
            int chatType = 0;
            try {
                chatType = data.getIntValue("chatType");
            } catch (Throwable e) {
            }
            // The copies are needed because the lambda may only capture effectively final locals,
            // and chatId and chatType are reassigned above.
            int finalChatType = chatType;
            long finalChatId = chatId;
            // Example: {"mid":5} queues fetchMergedMsgs(0, 0, 5, 0) and answers success.
            if (mid > 0) {
                TaskExecutor.getInstance().execute(() -> {
                    MergedMessageLogic.getInstance().fetchMergedMsgs(finalChatType, finalChatId, mid, 0);
                });
                jsResponse.callSuccess();
            } else {
                jsResponse.callFail("MergedMsgs::invlaid params");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            jsResponse.callFail("MergedMsgs::data fail");
        }
    }

    @JSBridgeMethod
    public void openMergedMsgs(JBMap jbMap) {
        JsResponse jsResponse = new JsResponse(jbMap);
        try {
            JSONObject data = JSON.parseObject(jsResponse.getDataString());
            LogUtil.i(TAG, "openMergedMsgs->" + jsResponse.getDataString());
            long mid = data.getLongValue("mid");
            long chatId = 0;
            try {
                chatId = data.getLongValue("chatId");
            } catch (Throwable e) {
            }
            int chatType = 0;
            try {
                chatType = data.getIntValue("chatType");
            } catch (Throwable e) {
            }
            String title = data.getString("title");
            String taskFlowCardId = data.getString("taskFlowCardId");
            // from, midType and forwardDisable default to 0 when absent; title and taskFlowCardId
            // may be null.
            int from = data.getIntValue("from");
            int midType = data.getIntValue("midType");
            int forwardDisable = data.getIntValue("forwardDisable");

            int finalChatType = chatType;
            long finalChatId = chatId;
            if (mid > 0) {
                // getContext is called inside the task, so it is read on the executor's thread
                // when the task runs.
                TaskExecutor.getInstance().execute(() -> MergedMessageLogic.getInstance().pushViewerParams(
                        getContext(), title, finalChatType, finalChatId, mid, midType,
                        from, taskFlowCardId, forwardDisable));
                jsResponse.callSuccess();
            } else {
                jsResponse.callFail("MergedMsgs::localNoteId is empty");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            jsResponse.callFail("MergedMsgs::data fail");
        }
    }

    @JSBridgeMethod
    public void transferMergedMsgs(JBMap jbMap) {
        JsResponse jsResponse = new JsResponse(jbMap);
        try {
            JSONObject data = JSON.parseObject(jsResponse.getDataString());
            // Here mid and chatId are required. Long.parseLong throws on a missing or non-numeric
            // value such as "12a", and a missing chatType fails when it is unboxed; all of these
            // reach the catch.
            long localNoteId = Long.parseLong(data.getString("mid"));
            long transferNoteId = Long.parseLong(data.getString("chatId"));
            int chatType = data.getInteger("chatType");
            String from = data.getString("from");
            long fid = 0;
            // isDigitsOnly rejects signs, so "-3" leaves fid at 0. "42" gives fid 42, and a digit
            // string beyond the long range makes parseLong throw. sMsgId2 and msgId follow the
            // same rule.
            if (!TextUtils.isEmpty(from) && TextUtils.isDigitsOnly(from)) {
                fid = Long.parseLong(from);
            }
            String sMsgId2 = data.getString("sMsgId2");
            long sid = 0;
            if (!TextUtils.isEmpty(sMsgId2) && TextUtils.isDigitsOnly(sMsgId2)) {
                sid = Long.parseLong(sMsgId2);
            }

            String msgId = data.getString("msgId");
            long msgid = 0;
            if (!TextUtils.isEmpty(msgId) && TextUtils.isDigitsOnly(msgId)) {
                msgid = Long.parseLong(msgId);
            }

            long finalFid = fid;
            long finalSid = sid;
            long finalMsgid = msgid;
            // Both ids must be positive and chatType must not be negative.
            if (localNoteId > 0 && transferNoteId > 0 && chatType >= 0) {
                TaskExecutor.getInstance().execute(() -> {
                    Context context = getContext();
                    // The current context is used when it is a SelectActivity; otherwise the top
                    // activity is cast to one.
                    SelectActivity activity = context instanceof SelectActivity
                            ? (SelectActivity) context
                            : (SelectActivity) BaseActivity.getTopActivity();
                    MergedMessageLogic.getInstance().selectForwardTargets(
                            activity, chatType, transferNoteId, localNoteId,
                            finalFid, finalSid, finalMsgid);
                });
                jsResponse.callSuccess();
            } else {
                jsResponse.callFail("MergedMsgs::localNoteId is empty");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            jsResponse.callFail("MergedMsgs::data fail");
        }

    }

    @JSBridgeMethod
    public void updateFeedback(JBMap jbMap) {
        LogUtil.w(TAG, "MergedMsgs::updateFeedback");
        JsResponse jsResponse = new JsResponse(jbMap);
        try {
            JSONObject data = JSON.parseObject(jsResponse.getDataString());
            /* 消息的aiKey */
            String aiKey = data.getString("aiKey");
            long chatId = 0;
            try {
                chatId = data.getLongValue("chatId");
            } catch (Throwable e) {
            }
            int chatType = 0;
            try {
                chatType = data.getIntValue("chatType");
            } catch (Throwable e) {
            }
            int feedbackType = 0;
            try {
                feedbackType = data.getIntValue("feedbackType");
            } catch (Throwable e) {
            }
            int finalChatType = chatType;
            long finalChatId = chatId;
            int finalFeedbackType = feedbackType;

            // Only aiKey is required; chatId, chatType and feedbackType default to 0.
            if (!TextUtils.isEmpty(aiKey)) {
                // No callSuccess is sent here; the response object goes to sendSummaryFeedback
                // along with the feedback values.
                TaskExecutor.getInstance().execute(() -> MergedMessageLogic.getInstance().sendSummaryFeedback(
                        finalChatType, finalChatId, aiKey, finalFeedbackType, jsResponse));
            } else {
                jsResponse.callFail("MergedMsgs::invlaid params");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            jsResponse.callFail("MergedMsgs::data fail");
        }
    }

    @Override
    public String[] getMultiModule() {
        // The page reaches these methods under the names "service" and "mergedMsgs".
        return new String[]{"service", "mergedMsgs"};
    }
}
