/*
 * Exposes one bridge call, "myrecord", under "service" and "luckymoney"; it logs the call and
 * delegates to the web support's luckyMoneyMyRecord.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

public class ServiceLuckyMoneyModule extends HiModule {
    private static final String TAG = "ServiceLuckyMoneyModule";

    /**
     * The page calls this as "myrecord", not by the Java method name.
     */
    @JSBridgeMethod(methodName = "myrecord")
    public void myRecord() {
        LogUtil.d(TAG, "WebApp::luckyMoneyMyRecord");
        getWebSupport().luckyMoneyMyRecord();
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "luckymoney"};
    }

}
