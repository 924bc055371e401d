/*
 * Hands a security token to a web page over the "service"/"security" bridge pair. wgz reads a
 * jsonFromJS string and a type from the JSON payload. It asks the web support for a z-token for
 * that string (type 0) or a once-token (type 1), and replies with the token or an error.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

/**
 * 获取安全令牌 Module，支持 z-token 和 once-token 两种方式
 */
public class ServiceSecurityModule extends HiModule {

    public static final String TAG = "ServiceSecurityModule";

    /**
     * 获取 z-token
     */
    public static final int TYPE_GET_Z_TOKEN = 0;
    /**
     * 获取 once-token
     */
    public static final int TYPE_GET_ONCE_TOKEN = 1;

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "security"};
    }

    @JSBridgeMethod
    public void wgz(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);

        try {
            JSONObject jsonObject = JSON.parseObject(response.getData());
            String url = jsonObject.getString("jsonFromJS");
            // getIntValue yields 0 when type is absent, so the z-token path is the default.
            int type = jsonObject.getIntValue("type");

            // A missing jsonFromJS gives null here, which throws and ends in the catch as fail
            // with the exception message. An empty string instead replies error.
            if(url.isEmpty()){
                LogUtil.w(TAG, "param error! jsonFromJS is Empty");
                response.error();
                return;
            }
            String zid = "";
            // Any type other than 0 or 1 leaves zid empty, so the reply is error. The once-token
            // path does not use the string, though it must still be non-empty.
            switch(type) {
                case TYPE_GET_Z_TOKEN:
                    zid = getWebSupport().getZToken(url);
                    break;
                case TYPE_GET_ONCE_TOKEN:
                    zid = getWebSupport().getOnceToken();
                    break;
            }
            // An empty or null token from either source counts as failure.
            if(!TextUtils.isEmpty(zid)){
                response.successWith(zid);
            } else {
                LogUtil.w(TAG, "get zid failed zid is Empty");
                response.error();
            }

        } catch (Exception exception){
            LogUtil.e(TAG, "get zid failed" + exception.getMessage());
            response.fail(exception.getMessage());
        }
    }

}
