/*
 * Exposes two JS bridge calls that change the host's navigation bar, bgcolor and style, under the
 * namespace pair returned by getMultiModule. Each call first asks the web support for a
 * BusinessInterface. When one exists, the call is handed to it under the name
 * BdHiJs.<module>.<method> and returns at once. Otherwise the request data is parsed with fastjson
 * and applied through the web support, and the page is answered through its JsResponse.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.presenters.ColorFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import business.BusinessInterface;

import app.webapp2.JsResponse;

/**
 * 浏览器导航样式
 *
 */
public class NativeNaviModule extends HiModule {

    private static final String TAG = "NativeNaviModule";

    /**
     * 设置导航栏颜色.
     * @param js JBMap
     */
    @JSBridgeMethod(methodName = "bgcolor")
    public void setBgColor(JBMap js) {
        JsResponse response = new JsResponse(js);

        BusinessInterface dataGetBusiness = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (dataGetBusiness != null) {
            // The name uses the runtime getModuleName(), giving BdHiJs.<name>.bgcolor. The early
            // return means the business handler fully replaces the local parsing below.
            dataGetBusiness.dispatch(String.format("%s.%s.bgcolor", "BdHiJs", getModuleName()), response);
            return;
        }
        LogUtil.d(TAG, "WebApp:naviBarBgColor");
        String data = response.getDataString();
        boolean result = false;
        // Empty data, JSON that parses to null, or a false return from naviBarBgColor all leave
        // result false, which ends in failDefault.
        if (!TextUtils.isEmpty(data)) {
            ColorFastJson colorFastJson = JSON.parseObject(data, ColorFastJson.class);
            if (colorFastJson != null) {
                result = getWebSupport().naviBarBgColor(colorFastJson.getColor());
            }
        }
        if (result) {
            response.callSuccess();
        } else {
            response.failDefault();
        }
    }

    /*
    * 设置导航栏样式
    * */

    /**
     * 设置导航栏样式.
     * @param js JBMap
     */
    @JSBridgeMethod
    public void style(JBMap js) {
        JsResponse response = new JsResponse(js);

        BusinessInterface dataGetBusiness = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (dataGetBusiness != null) {
            dataGetBusiness.dispatch(String.format("%s.%s.style", "BdHiJs", getModuleName()), response);
            return;
        }

        // Empty data fails with the explicit message data is null. Data without a style key gets
        // the default failure. A present style is read as an int through getIntValue, and success
        // follows naviBarStyle without checking its outcome.
        if (!TextUtils.isEmpty(response.getDataString())) {
            JSONObject jsonObj = JSON.parseObject(response.getDataString());
            LogUtil.d(TAG, "style data->" + jsonObj);
            if (jsonObj.containsKey("style")) {
                int style = jsonObj.getIntValue("style");
                getWebSupport().naviBarStyle(style);
                response.callSuccess();
            } else {
                response.failDefault();
            }
        } else {
            response.callFail("data is null");
        }

    }

    @Override
    public String[] getMultiModule() {
        // Returns appnative and navigationbar, the names this module answers under.
        return new String[] {"appnative", "navigationbar"};
    }

}
