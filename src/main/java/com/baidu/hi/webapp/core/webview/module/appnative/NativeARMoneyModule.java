/*
 * Answers the bridge calls run, showARMoney and showARScan on the ar module with a failure reply
 * each, so a page calling any of them gets an unsupported answer rather than silence.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * Describe:  红包部分
 *
 */
public class NativeARMoneyModule extends HiModule {
    @JSBridgeMethod
    public void run(JBMap param) {
        // Only run checks for a null map; the other two build a JsResponse from whatever they are
        // given.
        if (param == null) {
            return;
        }
        JsResponse jsResponse = new JsResponse(param);
        jsResponse.callFail("no support");
    }

    @JSBridgeMethod
    public void showARMoney(JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        jsResponse.callFail("no support");
    }

    @JSBridgeMethod
    public void showARScan(JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        jsResponse.callFail("on support");
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative",
                AppnativePlatform.MODULE_ARMONEY
        };
    }
}
