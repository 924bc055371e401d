/*
 * Forwards a page's tips action to AiAssistantLogic. tipsOperate checks that data is present,
 * parses it with fastjson, and passes the context and the re-serialized JSON text to onClickTips
 * before reporting success.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * Describe:  助手tips操作部分
 *
 */
public class NativeAssistantModule extends HiModule {

    private static final String TAG = "NativeAssistantModule";

    @JSBridgeMethod
    public void tipsOperate(final JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        try {
            if (TextUtils.isEmpty(jsResponse.getDataString())) {
                jsResponse.callFail("parse param error");
                return;
            }
            // Parsing and re-serializing means onClickTips receives normalized JSON text; an
            // unparsable string throws into the catch, which logs it and fails with the exception
            // message.
            JSON jsonObject = JSON.parseObject(jsResponse.getDataString());

            AiAssistantLogic.getInstance().onClickTips(getContext(), jsonObject.toJSONString());
            jsResponse.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception " + e);
            jsResponse.callFail(e.getMessage());
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative",
                AppnativePlatform.MODULE_ASSISTANT
        };
    }
}
