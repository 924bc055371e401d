/*
 * Lets a page dim the web view's background. shade either hands the request to an intercepting
 * BusinessInterface, or reads on, color, alpha and animateTime from the data, fills in defaults
 * and calls backgroundShadeOn.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import business.BusinessInterface;

import app.webapp2.JsResponse;

/**
 * Describe: 背景部分
 *
 */
public class NativeBackgroundModule extends HiModule {

    /**
     * 调整背景颜色
     * @param param
     * {
     *     "on": 0 //是否打开遮罩
     *     "color": "#1C1D1F" //颜色
     *     "alpha": 0.4 //透明度
     *     "animateTime": 0.2
     *
     * }
     */
    @JSBridgeMethod
    public void shade(final JBMap param) {
        JsResponse jsResponse = new JsResponse(param);
        if (TextUtils.isEmpty(jsResponse.getDataString())) {
            jsResponse.callFail("data is null");
            return;
        }
        BusinessInterface businessInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        // An intercepting business interface takes over: the call is dispatched as "BdHiJs.<module
        // name>.shade" with the same response, and this method sends no reply itself.
        if (businessInterface != null && businessInterface.isIntercepting()) {
            businessInterface.dispatch("BdHiJs." + getModuleName() + ".shade", jsResponse);
            return;
        }

        // Parsing is not wrapped in a try, so malformed data throws out of this method.
        JSONObject jsonObject = JSON.parseObject(jsResponse.getDataString());
        // Absent keys keep their defaults: off, "#1C1D1F", 0.4 and 0.2.
        int on = 0;
        if (jsonObject.containsKey("on")) {
            on = jsonObject.getIntValue("on");
        }
        String color = "#1C1D1F";
        if (jsonObject.containsKey("color")) {
            color = jsonObject.getString("color");
        }
        float alpha = 0.4f;
        if (jsonObject.containsKey("alpha")) {
            alpha = jsonObject.getFloatValue("alpha");
        }
        float animateTime = 0.2f;
        if (jsonObject.containsKey("animateTime")) {
            animateTime = jsonObject.getFloatValue("animateTime");
        }
        // Only on equal to 1 turns the shade on; {"on":2} or a missing key turns it off.
        getWebSupport().backgroundShadeOn(on == 1, animateTime, color, alpha, jsResponse);
        jsResponse.callSuccess();
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative",
                AppnativePlatform.MODULE_BACKGROUND
        };
    }
}
