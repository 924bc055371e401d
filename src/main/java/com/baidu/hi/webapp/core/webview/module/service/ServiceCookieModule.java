/*
 * Lets a web page ask the native side to refresh cookies for a URL through the web support object.
 * Any non-empty data string counts as success, even when parsing yields no object or the url field
 * is missing. A null or empty string fails with "no data", and any exception fails with its
 * message.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

public class ServiceCookieModule extends HiModule {

    @JSBridgeMethod
    public void refreshCookie(JBMap jb) {
        final JsResponse response = new JsResponse(jb);
        try {
            String param = response.getDataString();
            if (param != null && param.length() > 0) {
                JSONObject json = JSON.parseObject(param);
                if (json != null) {
                    String url = json.getString("url");
                    getWebSupport().refreshCookie(url);
                }
                response.callSuccess();
            } else {
                response.callFail("no data");
            }
        } catch (Exception e) {
            response.callFail(e.getMessage());
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service","cookie"};
    }
}
