/*
 * Bridge module under device and connection that reports the network state to pages as {"state":
 * n}. It answers once on request, and after a page calls listener it also sends every result the
 * web support passes back. getCurrent and listener both build their JSON with toJson, so they
 * carry the same shape.
 */
package com.baidu.hi.webapp.core.webview.module.device;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

/**
 * device.connection：网络状态及其变化
 */
public class DeviceConnectModule extends HiModule implements DevicePlatform {

    @Override
    public String[] getMultiModule() {
        return new String[]{MODULE_DEVICE, MODULE_CONNECTION};
    }

    public static String toJson(int state) {
        JSONObject object = new JSONObject();
        object.put("state", state);
        return object.toJSONString();
    }

    @JSBridgeMethod
    public void getCurrent(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        int state;
        // The checks run in order, so a device with both wifi and mobile data up reports
        // NETWORK_ONLINE, and no usable network outranks everything else.
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            state = WebAppEventPresenter.NETWORK_OFFLINE;
        } else if (NetworkUtil2.isWifiConnected()) {
            state = WebAppEventPresenter.NETWORK_ONLINE;
        } else if (NetworkUtil2.isMobileDataAvailable()) {
            state = 2;
        } else {
            state = WebAppEventPresenter.NETWORK_UNKNOWN;
        }
        response.successWith(toJson(state));
    }

    /** 页面收到的事件与HiAppActivity.onNetworkTypeChanged同步 */
    @JSBridgeMethod
    public void listener(JBMap jbMap) {
        final JsBridgeResponse response = new JsBridgeResponse(jbMap);
        // The call itself succeeds right away. Each later result arrives as an event on this same
        // response, and a failure arrives as a fail.
        getWebSupport().setConnectionListener(new WebAppEventPresenter.IntResultCallback() {
            @Override
            public void onSuccess(int result) {
                response.sendEvent(toJson(result));
            }

            @Override
            public void onFail() {
                response.fail();
            }
        });
        response.success();
    }
}
