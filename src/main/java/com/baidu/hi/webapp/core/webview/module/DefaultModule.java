/*
 * Handles the config bridge call and the version query. config stores the page's appAgentId for
 * file downloads, and stores its agentId as the app key only when the current URL passes the
 * WebAppManager domain check.
 */
package com.baidu.hi.webapp.core.webview.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.webapp.utils.HiStaticModule;

import app.webapp.WebAppManager;

/**
 * Describe:默认/系统方法
 *
 */
public class DefaultModule extends HiStaticModule {
    @JSBridgeMethod
    public void config(String param) {
        JSONObject json = JSON.parseObject(param);
        if (json == null) {
            return;
        }
        HttpFileDownloadLogic.getInstance().setAppId(json.getString("appAgentId"));

        // The appAgentId above is set for any page, but the app key is set only for pages that
        // pass this check.
        if (WebAppManager.getInstance().isJsInJsDomain(getWebSupport().getCurrentUrl())) {
            if (json.containsKey("agentId")) {
                String agentId = json.getString("agentId");
                getWebSupport().setHiAppKey(agentId);
            }
        }
    }

    @JSBridgeMethod
    public int version() {
        // A fixed 75; NativeBespokeModule.getFunc passes the same value into ClientInfo.
        return 75;
    }

}
