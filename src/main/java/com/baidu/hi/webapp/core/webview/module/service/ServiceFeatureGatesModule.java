/*
 * Looks up one feature gate for the page. The request's featureGatesName is read, its raw value is
 * fetched from FeatureGatesLogic and parsed as JSON, and the result is sent to the page's
 * listener, then a success reply follows. An empty or missing name fails the call.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * Description: 功能开关查询 Module
 */
public class ServiceFeatureGatesModule extends HiModule {
    private static final String TAG = "ServiceTaskFlowModule";

    /**
     * 查询功能开关
     */
    @JSBridgeMethod
    public void query(JBMap params) {
        JsResponse response = new JsResponse(params);
        String data = response.getDataString();
        // This parse is outside any try, so non-JSON data throws out of the method without a
        // reply.
        JSONObject json = JSON.parseObject(data);
        String name = json == null ? null : json.getString("featureGatesName");
        if (TextUtils.isEmpty(name)) {
            response.callFail("query fail");
            return;
        }
        String content = FeatureGatesLogic.getInstance().getRawValue(name);
        JSONObject ret = new JSONObject();
        // An empty value leaves ret as {}. A value that fails to parse leaves only the name,
        // because the throw comes after the first put. Either way the listener and the success
        // reply still fire.
        try {
            if (!TextUtils.isEmpty(content)) {
                ret.put("featureGatesName", name);
                ret.put("content", JSON.parseObject(content));
            }
        } catch (Throwable t) {
            LogUtil.i(TAG, "", t);
        }
        LogUtil.i(TAG, ret.toString());
        response.callListener(ret.toString());
        response.callSuccessWith("success");
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "featureGates"};
    }
}
