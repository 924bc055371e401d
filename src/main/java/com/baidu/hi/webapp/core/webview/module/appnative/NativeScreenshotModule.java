/*
 * JS bridge module under "appnative" and "screenshot". config reads a required disable flag from
 * the data JSON and sets screenshot permission on the web support, allowing screenshots only when
 * disable is 0. It then acknowledges the call and registers a listener under
 * KEY_SCREENSHOT_LISTENER, which sends a fixed screenshot event on the same response each time it
 * fires. Missing data or a missing disable key gets an error reply, and no listener is registered.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;
import app.webapp2.Callback;

/**
 * 和 web 层截屏有关的功能
 */
public class NativeScreenshotModule extends HiModule {

    public static final String KEY_SCREENSHOT_LISTENER = "KEY_SCREENSHOT_LISTENER";

    public static final String TAG = "NativeScreenshotModule";

    public NativeScreenshotModule() {
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "screenshot"};
    }

    @JSBridgeMethod
    public void config(JBMap map) {
        // 初始化参数
        final JsBridgeResponse response = new JsBridgeResponse(map);
        try {
            LogUtil.w(TAG, "config " + response.getData());
            if (TextUtils.isEmpty(response.getData())) {
                response.sendError("data is null");
                return;
            }

            JSONObject jsonObject = JSON.parseObject(response.getData());
            // Only the key's presence is checked; for example, disable 1 or 2 blocks screenshots,
            // and 0 allows them.
            if (!jsonObject.containsKey("disable")) {
                response.sendError("data.disable is null");
                return;
            }
            int disable = jsonObject.getIntValue("disable");
            // disable 为 0 时允许截屏
            getWebSupport().setScreenshotEnable(disable == 0);
            response.complete();

            // Registered only after a successful config, so each config call registers again under
            // the same key.
            registerJsFunction(KEY_SCREENSHOT_LISTENER, (Callback<String>) result -> {
                LogUtil.w(TAG, "config user trigger screenshot");
                response.sendEvent("{\"event\":\"screenshot\"}");
            });
        } catch (Exception e) {
            // Malformed JSON and other parse failures end up here as an error reply.
            response.sendError(e.getMessage());
            LogUtil.e(TAG, "config", e);
        }
    }
}
