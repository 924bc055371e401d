/*
 * Bridge module under device alone. Its getInfo call answers with one JSON object holding the
 * phone's brand, model, Android release and SDK level, plus the screen size in pixels and the
 * display density.
 */
package com.baidu.hi.webapp.core.webview.module.device;

import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

/**
 * device：设备型号、系统版本和屏幕信息
 */
public class DevicesModule extends HiModule implements DevicePlatform {

    @Override
    public String[] getMultiModule() {
        return new String[]{MODULE_DEVICE};
    }

    @JSBridgeMethod
    public void getInfo(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        JSONObject object = new JSONObject();
        object.put("brand", Build.BRAND);
        object.put("model", Build.MODEL);
        object.put("platform", "android");
        object.put("osVersion", Build.VERSION.RELEASE);
        object.put("sdkInt", Build.VERSION.SDK_INT);
        // The sizes come from the context's display metrics at the time of the call, so width and
        // height follow the orientation then in effect.
        object.put("screenWidth", metrics.widthPixels);
        object.put("screenHeight", metrics.heightPixels);
        object.put("density", metrics.density);
        response.successWith(object.toJSONString());
    }
}
