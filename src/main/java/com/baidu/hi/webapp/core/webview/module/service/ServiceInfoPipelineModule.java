/*
 * Connects web pages to MsgChannel. register adds a listener that forwards each message to the
 * page as {"info": ...}, and send pushes a page's info string onto the channel. register always
 * requires the current URL to be in the JS domain, while send checks this only when the biz scene
 * is 0. Exceptions in either method are only logged, so the page gets no reply then.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.route.LinkActionUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.msg.MsgChannel;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp.WebAppManager;

import app.webapp2.JsResponse;

public class ServiceInfoPipelineModule extends HiModule {

    public static final String TAG = "ServiceInfoPipelineModule";

    /**
     * 注册消息监听
     */
    @JSBridgeMethod
    public void register(JBMap params) {
        try {
            JsResponse response = new JsResponse(params);
            String url = getWebSupport().getCurrentUrl();
            if (!WebAppManager.getInstance().isJsInJsDomain(url)) {
                response.callFail("not in js domain");
                return;
            }
            // The listener key is the params object's hash code with the main tab menu key
            // appended when present. For example, hash 12345 with menu key chat gives "12345chat".
            String key = String.valueOf(params.hashCode());
            String mainTabMenuKey = getWebSupport().getMainTabMenuKey();
            if (!TextUtils.isEmpty(mainTabMenuKey)) {
                key += mainTabMenuKey;
            }
            LogUtil.d("MsgChannel", "web register listener from " + mainTabMenuKey);
            MsgChannel.registerListener(key, info -> {
                LogUtil.d("MsgChannel", "listener callback");
                JSONObject object = new JSONObject();
                object.put("info", info);
                // The listener keeps this response, so each later message goes to the page through
                // the same callListener.
                response.callListener(object);
            });
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 发送消息
     */
    @JSBridgeMethod
    public void send(JBMap params) {
        try {
            JsResponse response = new JsResponse(params);
            int from = getWebSupport().getBizScene();
            if (0 == from && !WebAppManager.getInstance().isJsInJsDomain(getWebSupport().getCurrentUrl())) {
                response.callFail("not in js domain");
                return;
            }
            String data = response.getDataString();
            if (TextUtils.isEmpty(data)) {
                // Empty data returns without any reply to the page.
                return;
            }
            JSONObject object = JSON.parseObject(response.getDataString());
            if (object.containsKey("info")) {
                String info = object.getString("info");
                boolean forever = false;
                if (object.containsKey("forever")) {
                    // forever is false unless the request sets it.
                    forever = object.getBoolean("forever");
                }
                LogUtil.d("MsgChannel", "web send msg:" + object);
                // A non-forever info accepted by handleActivateLink is handled as a link and does
                // not reach the channel. A forever message skips the link check and goes to the
                // channel.
                if (!forever && LinkActionUtils.handleActivateLink(info)) {
                    response.callSuccess();
                    return;
                }
                MsgChannel.sendMessage(info, forever);
                response.callSuccess();
            } else {
                response.callFail("data is null");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "infopipeline"};
    }
}
