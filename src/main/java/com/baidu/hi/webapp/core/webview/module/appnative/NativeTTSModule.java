/*
 * Speaks text from the page with PluginTtsController. startSpeak reads text and gender from the
 * request data, initialises the controller with the current context, sends the gender as a small
 * JSON config and then speaks. cancelSpeak cancels playback and sends no response.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.notify2.PluginTtsController;

import app.webapp2.JsResponse;

public class NativeTTSModule extends HiModule {

    private static final String TAG = "NativeTTSModule";

    /*
     * 播发text
     * */
    @JSBridgeMethod
    public void startSpeak(JBMap jbMap) {
        LogUtil.d(TAG, "WebApp:startRecognize");
        // A null request or a missing data map returns silently, so the page gets no callback at
        // all.
        if (jbMap == null) {
            return;
        }

        JsResponse response = new JsResponse(jbMap);
        JBMap data = response.getDataMap();
        if (data == null) {
            return;
        }

        try {
            String text = data.getString("text");
            String genderData = data.getString("gender");
            PluginTtsController.getInstance().init(getContext());
            // The gender value is inserted without quoting: gender 1 gives {"gender":1}, and a
            // missing gender gives {"gender":null}.
            PluginTtsController.getInstance().sendConfig("{\"gender\":" + genderData + "}");
            PluginTtsController.getInstance().speak(text);
            response.callSuccess();
        } catch (Exception e) {
            // Any failure while reading fields or driving the controller is logged and reported
            // with the default failure.
            LogUtil.e(TAG, e.getMessage(), e);
            response.failDefault();
        }
    }

    @JSBridgeMethod
    public void cancelSpeak(JBMap data) {
        PluginTtsController.getInstance().cancel();
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "tts"};
    }
}
