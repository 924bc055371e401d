/*
 * Bridge module under appnative and the log name. Its write call copies a page's message into the
 * client log with the page's tag and level, and fails the call when the message is empty.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

/**
 * appnative.log：页面日志写进客户端日志
 */
public class NativeLogModule extends HiModule implements AppnativePlatform {

    public static final String DEFAULT_TAG = "WebPageLog";

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", MODULE_LOG};
    }

    @JSBridgeMethod
    public void write(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        String message = jbMap.getString("message");
        if (TextUtils.isEmpty(message)) {
            response.fail("message is empty");
            return;
        }
        // A missing or empty tag falls back to DEFAULT_TAG.
        String tag = TextUtils.isEmpty(jbMap.getString("tag")) ? DEFAULT_TAG : jbMap.getString("tag");
        String level = jbMap.getString("level");
        if ("error".equals(level)) {
            LogUtil.e(tag, message);
        } else if ("warn".equals(level)) {
            LogUtil.w(tag, message);
        } else if ("debug".equals(level)) {
            LogUtil.d(tag, message);
        } else {
            // Any level other than error, warn or debug, including none, logs at info; for
            // example, level "verbose" lands here.
            LogUtil.i(tag, message);
        }
        response.success();
    }
}
