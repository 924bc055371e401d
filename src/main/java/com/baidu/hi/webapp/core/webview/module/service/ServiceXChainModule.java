/*
 * Exposes four JavaScript bridge calls under the module names returned by getMultiModule, and
 * forwards each page request to the shared XChainManager instance. Each call wraps the incoming
 * JBMap in a JsResponse, reads a string from it with getDataString, and passes both to the manager
 * method of the same name. A null map makes a call do nothing beyond logging.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.lcv.XChainManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;
import app.webapp2.JsResponse;

/**
 * XChain 区块链相关的 JS 接口
 */
public class ServiceXChainModule extends HiModule {
    private static final String TAG = "ServiceXChainModule";

    @Override
    public String[] getMultiModule() {
        // Returns the two names "service" and "xchain" for this one module; how they are used is
        // up to HiModule.
        return new String[]{"service", "xchain"};
    }


    /**
     * Every bridge method here follows one pattern: log, ignore a null map, wrap the map in a
     * JsResponse and forward both to the XChainManager singleton.
     */
    @JSBridgeMethod
    public void setNodes(JBMap map) {
        LogUtil.d(TAG, "WebApp:setNodes");

        if (map != null) {
            JsResponse request = new JsResponse(map);
            // The callback id is whatever getDataString yields for this map, and the whole request
            // object goes to the manager along with it.
            String callBackId = request.getDataString();
            XChainManager.getInstance().setNodes(callBackId, request);
        }
    }



    @JSBridgeMethod
    public void getBalance(JBMap map) {
        LogUtil.d(TAG, "WebApp:getBalance");

        if (map != null) {
            JsResponse request = new JsResponse(map);
            String callBackId = request.getDataString();
            XChainManager.getInstance().getBalance(callBackId, request);
        }
    }

    @JSBridgeMethod
    public void invokeTransaction(JBMap map) {
        LogUtil.d(TAG, "WebApp:invokeTransaction");

        if (map != null) {
            JsResponse request = new JsResponse(map);
            String callBackId = request.getDataString();
            XChainManager.getInstance().invokeTransaction(callBackId, request);
        }
    }

    @JSBridgeMethod
    public void queryTransaction(JBMap map) {
        LogUtil.d(TAG, "WebApp:queryTransaction");

        if (map != null) {
            JsResponse request = new JsResponse(map);
            String callBackId = request.getDataString();
            XChainManager.getInstance().queryTransaction(callBackId, request);
        }
    }

}
