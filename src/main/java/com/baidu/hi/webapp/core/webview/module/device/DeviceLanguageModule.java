/*
 * Bridge module under device and language. It answers with the first locale of the app's current
 * configuration, giving both its language code and its full language tag.
 */
package com.baidu.hi.webapp.core.webview.module.device;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.Locale;

import newhome.JsBridgeResponse;

/**
 * device.language：界面所用的语言
 */
public class DeviceLanguageModule extends HiModule implements DevicePlatform {

    @Override
    public String[] getMultiModule() {
        return new String[]{MODULE_DEVICE, MODULE_LANGUAGE};
    }

    @JSBridgeMethod
    public void getCurrent(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        Locale locale = getContext().getResources().getConfiguration().getLocales().get(0);
        JSONObject object = new JSONObject();
        object.put("language", locale.getLanguage());
        // For example, Chinese as used in China yields language "zh" and locale "zh-CN".
        object.put("locale", locale.toLanguageTag());
        response.successWith(object.toJSONString());
    }
}
