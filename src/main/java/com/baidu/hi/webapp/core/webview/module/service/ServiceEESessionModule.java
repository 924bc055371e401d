/*
 * Takes the page's request to get the session ID. The response is registered under a listener key,
 * the request data is parsed as a JSON object and passed to the web support's getSessionId, and
 * the page is told success at once. Any parse or lookup exception is logged and sent back as a
 * failure.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import org.json.JSONObject;

import app.webapp2.JsResponse;

/**
 * EE会话的处理
 */
public class ServiceEESessionModule extends HiModule {
    private static final String TAG = "ServiceEESessionModule";
    public static final String LISTENER_EE_SESSION_GET = "LISTENER_EE_SESSION_GET";

    public ServiceEESessionModule() {

    }

    /**
     * 获取会话ID
     * ee.session.get
     */
    @JSBridgeMethod
    public void get(JBMap params) {
        final JsResponse response = new JsResponse(params);
        try {
            // The response is registered before getSessionId runs, so it is already in place under
            // this key when the lookup starts.
            registerJsFunction(LISTENER_EE_SESSION_GET, response);
            getWebSupport().getSessionId(new JSONObject(response.getDataString()));
            // getSessionId's return value is not used, so this success reports only that
            // registration, parsing and the call threw nothing.
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "---ee.session.get  无法转成jsonObject--" + e.getMessage());
            response.callFail("ee session get exception" + "exception: " + e.getMessage());
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "ee.session"};
    }
}
