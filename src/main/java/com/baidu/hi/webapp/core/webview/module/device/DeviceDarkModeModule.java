/*
 * Answers web-page questions about the app's dark or light theme over the JS bridge, under the
 * "device"/"darkMode" module pair. Both bridge methods first check the feature gate and whether
 * the current page URL may use dark mode. If either check fails, getCurrent reports "light" and
 * listener acknowledges without registering anything. Otherwise the UI night-mode value is mapped
 * to "dark" only for UI_MODE_NIGHT_YES, and to "light" for every other value.
 */
package com.baidu.hi.webapp.core.webview.module.device;

import android.content.res.Configuration;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;
import app.webapp2.Callback;

public class DeviceDarkModeModule extends HiModule {
    private static final String TAG = "DeviceDarkModeModule";

    /**
     * Key passed to registerJsFunction in listener; the callback registered under it turns a
     * night-mode value into an event for the page.
     */
    public static final String LISTENER_THEME_MODE_CHANG = "LISTENER_THEME_MODE_CHANG";

    @Override
    public String[] getMultiModule() {
        return new String[]{"device", "darkMode"};
    }

    @JSBridgeMethod
    //获取当前深色模式
    public void getCurrent(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        // A disabled gate or an unsupported page still gets a success reply, always with
        // {"mode":"light"}, so the page never sees an error for this case.
        if (!FeatureGatesLogic.darkModeEnabled || !Utils.isDarkModeSupported(getWebSupport().getController().getUrl())) {
            JSONObject statusObject = new JSONObject();
            statusObject.put("mode", "light");
            response.successWith(statusObject.toJSONString());
            return;
        }
        int currentMode = Utils.getUiNightMode(getContext());
        String darkMode = "";
        // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both fall through to "light".
        if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
            darkMode = "dark";
        } else {
            darkMode = "light";
        }
        JSONObject statusObject = new JSONObject();
        statusObject.put("mode", darkMode);
        LogUtil.d(TAG, "getDarkMode() called with: " + statusObject);
        response.successWith(statusObject.toJSONString());
    }

    @JSBridgeMethod
    //监听深色模式
    public void listener(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        if (!FeatureGatesLogic.darkModeEnabled || !Utils.isDarkModeSupported(getWebSupport().getController().getUrl())) {
            response.success();
            return;
        }
        LogUtil.d(TAG, "darkMode() called with: jbMap = [" + jbMap + "]");
        // Each listener call registers one callback. Every later invocation pushes {"mode": ...}
        // to the page through this same response via sendEvent, while the success below only
        // acknowledges the registration.
        registerJsFunction(LISTENER_THEME_MODE_CHANG, new Callback<Integer>() {
            @Override
            public void call(Integer integer) {
                LogUtil.d(TAG, "call() called with: o = [" + integer + "]");
                String mode = "";
                if (integer == Configuration.UI_MODE_NIGHT_YES) {
                    mode = "dark";
                } else {
                    mode = "light";
                }

                JSONObject statusObject = new JSONObject();
                statusObject.put("mode", mode);
                response.sendEvent(statusObject.toJSONString());
            }
        });
        response.success();
    }
}
