/*
 * Exposes rich-text editor operations to web pages as bridge calls under the names "service" and
 * "richText". Each bridge method wraps the incoming map in a JsResponse and looks up the editor's
 * RichTextJsBridge from the web support. It then forwards the parsed arguments and answers the
 * page with success, with a default failure when no editor bridge is registered, or with a failure
 * carrying the exception message. Save and send requests first translate the page's chat type
 * codes through changeFeChatTypeToChatType. Only getInitConfig answers asynchronously, reading the
 * draft on a background executor.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.editor.RichTextJsBridge;
import com.baidu.hi.common.editor.RichTextJsBridgeImpl;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.BackgroundExecutor;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * 富文本编辑器js桥
 *
 */

public class ServiceRichTextModule extends HiModule {
    private static final String TAG = "ServiceRichTextModule";

    /**
     * 对应前端ChatType
     */
    public int changeFeChatTypeToChatType(String chatType){
        // Front-end codes "3" and "4" become 6 and 7, and "1" and "2" pass through unchanged. Any
        // other string is parsed as an integer, so "5" yields 5. A non-numeric string throws
        // NumberFormatException, and a null argument throws from the switch itself. Callers turn
        // either into a failure response through their catch blocks.
        switch (chatType){
            case "1":{
                return 1;
            }
            case "2":{
                return 2;
            }
            case "3":{
                return 6;
            }
            case "4":{
                return 7;
            }
        }
        return Integer.parseInt(chatType);
    }

    /**
     *是否删除我发送图片的正文
     * {
     *     "data": {
     *         "delete": false
     *     },
     *     "featureStr": ""
     * }
     */
    @JSBridgeMethod
    public void deleteNormalText(final JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            boolean isDelete = jsResponse.getDataMap().getBoolean("delete");
            // The lookup yields null when the page's web support has no editor bridge registered,
            // and that case is answered with failDefault rather than an exception.
            RichTextJsBridge richTextJsBridge = getWebSupport().getBusinessInterface(RichTextJsBridgeImpl.class);
            if (richTextJsBridge != null) {
                richTextJsBridge.deleteNormalText(isDelete);
                jsResponse.callSuccess();
            } else {
                jsResponse.failDefault();
            }
        } catch (Exception e) {
            LogUtil.e(TAG ,"Exception" +e);
            jsResponse.callFail(e.getMessage());
        }
    }

    /**
     * 获取编辑器初始配置
     */
    @JSBridgeMethod
    public void getInitConfig(final JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            RichTextJsBridge richTextJsBridge = getWebSupport().getBusinessInterface(RichTextJsBridgeImpl.class);
            if (richTextJsBridge == null) {
                jsResponse.failDefault();
                return;
            }
            // The draft JSON is read off the calling thread, and the reply is sent from the
            // executor thread. The bridge method therefore returns before the page gets its
            // answer.
            BackgroundExecutor.getInstance().execute(() -> {
                String dataMap = richTextJsBridge.getDraftJson();
                LogUtil.d(TAG ,"getInitConfig:" +dataMap);
                jsResponse.callSuccessWith(dataMap);
            });
        } catch (Exception e) {
            LogUtil.e(TAG ,"Exception" +e);
            jsResponse.callFail(e.getMessage());
        }
    }

    /**
     *保存草稿
     *{
     *     "data": {
     *         "msgBody":"content",//编辑器中的内容json
     *         "chatId":'',
     *         "chatType":''
     *     },
     *     "featureStr": ""
     * }
     */
    @JSBridgeMethod
    public void saveDraft(final JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            LogUtil.d(TAG ,"saveDraft:" +jsResponse.getDataString());
            // The data is read as a generic JSON object with fastjson's lenient getters, so a
            // missing chatId yields 0 instead of throwing.
            JSONObject jsonObject = JSON.parseObject(jsResponse.getDataString());
            long chatId = jsonObject.getLongValue("chatId");
            // A missing chatType arrives as a null string, which makes the conversion throw, and
            // the request then fails through the catch below.
            int chatType = changeFeChatTypeToChatType(jsonObject.getString("chatType"));
            String msgBody = jsonObject.getString("msgBody");
            RichTextJsBridge richTextJsBridge = getWebSupport().getBusinessInterface(RichTextJsBridgeImpl.class);
            if (richTextJsBridge != null) {
                richTextJsBridge.saveDraft(chatId,chatType,msgBody);
                jsResponse.callSuccess();
            } else {
                jsResponse.failDefault();
            }
        } catch (Exception e) {
            LogUtil.e(TAG ,"Exception" +e);
            jsResponse.callFail(e.getMessage());
        }
    }

    /**
     *{
     *     "data": {
     *         "msgBody":'', //message_body
     *         "chatId":'',
     *         "chatType":'',
     *         "msgType":'',
     *         "chatNumber":''
     *     },
     *     "featureStr": ""
     * }
     */
    @JSBridgeMethod
    public void sendMessage(final JBMap map) {
        JsResponse jsResponse = new JsResponse(map);
        try {
            LogUtil.d(TAG ,"sendMessage:" +jsResponse.getDataString());
            JSONObject jsonObject = JSON.parseObject(jsResponse.getDataString());
            long chatId = jsonObject.getLongValue("chatId");
            int chatType = changeFeChatTypeToChatType(jsonObject.getString("chatType"));
            String msgBody = jsonObject.getString("msgBody");
            // getIntValue yields 0 when msgType is absent.
            int msgType =jsonObject.getIntValue("msgType");
            String chatNumber = jsonObject.getString("chatNumber");
            RichTextJsBridge richTextJsBridge = getWebSupport().getBusinessInterface(RichTextJsBridgeImpl.class);
            if (richTextJsBridge != null) {
                // The editor bridge takes chatNumber before msgType, the reverse of the order in
                // which they are read above.
                richTextJsBridge.sendMessage(chatId,chatType,msgBody,chatNumber,msgType);
                jsResponse.callSuccess();
            } else {
                jsResponse.failDefault();
            }
        } catch (Exception e) {
            LogUtil.e(TAG ,"Exception" +e);
            jsResponse.callFail(e.getMessage());
        }
    }

    /**
     * 模块名字列表
     */
    @Override
    public String[] getMultiModule() {
        String[] module = {"service", "richText"};
        return module;
    }
}
