/*
 * Pushes WebView lifecycle events (pause, resume, start) to JavaScript listeners instead of
 * handling calls from the page. Each static helper builds the listener name
 * BdHiJs.appnative.page.<event> from the fixed MODULE_NAME. It passes that name, the given WebView
 * and the payload to JsListenerModule.callJsListener.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.common.IWebView;
import com.baidu.hi.jsbridge.module.JsListenerModule;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiListenerModule;

public class NativePageModule extends HiListenerModule {

    public final static String TAG = "NativePageModule";

    private final static String MODULE_NAME = "appnative.page";

    /**
     * Returns the same constant the static helpers use when building listener names.
     */
    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * Static, so callers need no module instance; the varargs payload is forwarded as given.
     */
    public static void onPause(IWebView iWeb, Object... data) {
        LogUtil.d(TAG, "onPause->" + String.format("%s.%s.onPause", "BdHiJs", MODULE_NAME));
        JsListenerModule.callJsListener(String.format("%s.%s.onPause", "BdHiJs", MODULE_NAME), iWeb, data);
    }

    public static void onResume(IWebView iWeb, Object... data) {
        LogUtil.d(TAG, "onResume->" + String.format("%s.%s.onResume", "BdHiJs", MODULE_NAME));
        JsListenerModule.callJsListener(String.format("%s.%s.onResume", "BdHiJs", MODULE_NAME), iWeb, data);
    }

    public static void onStart(IWebView iWeb, Object... data) {
        LogUtil.d(TAG, "onStart->:" + String.format("%s.%s.onStart", "BdHiJs", MODULE_NAME));
        JsListenerModule.callJsListener(String.format("%s.%s.onStart", "BdHiJs", MODULE_NAME), iWeb, data);
    }

}
