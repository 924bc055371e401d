/*
 * Lets a page open the add-tab screen for a chat: add needs chatId, chatType and url in the data,
 * takes an optional name, and passes them to ChatTabUtil.openChatTabAddPage.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.ChatTabUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

public class NativeChatTabModule extends HiModule {
    private static final String TAG = "ServiceTaskFlowModule";
    @JSBridgeMethod
    public void add(JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        if (TextUtils.isEmpty(jsResponse.getDataString())) {
            jsResponse.callFail("add fail");
            return;
        }
       JSONObject jsonObject = JSON.parseObject(jsResponse.getDataString());
       // All three keys must be present, and name defaults to "" when absent. Missing keys fail
       // with "param missing"; empty data fails earlier, before parsing, with "add fail".
       if (jsonObject.containsKey("chatId")
               && jsonObject.containsKey("chatType") && jsonObject.containsKey("url")) {
            long chatId = jsonObject.getLong("chatId");
            int chatType = jsonObject.getInteger("chatType");
            String allGetTabUrl = jsonObject.getString("url");
            String preferTabName = jsonObject.containsKey("name") ? jsonObject.getString("name"): "";
            ChatTabUtil.openChatTabAddPage(chatId, chatType, allGetTabUrl, preferTabName);
        } else {
            jsResponse.callFail("param missing");
        }
    }

    @Override
    public String[] getMultiModule() {
        // Returns the "appnative" platform name and the chatTab module name.
        return new String[] {"appnative",
                AppnativePlatform.MODULE_CHAT_TAB
        };
    }
}
