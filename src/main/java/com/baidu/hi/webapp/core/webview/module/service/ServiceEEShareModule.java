/*
 * Shares several files for the page. The request data is parsed as a JSON array of
 * EEShareFileEntity and handed to EnterpriseCloudLogic's shareFiles, and the page then gets a
 * fixed success message. A parse or sharing exception is logged and returned as a failure with its
 * message.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.eapp.entity.json.EEShareFileEntity;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * app分享的处理
 */
public class ServiceEEShareModule extends HiModule {
    private static final String TAG = "ServiceEEShareModule";

    public ServiceEEShareModule() {

    }

    /**
     * 分享多个文件
     * ee.share.files
     */
    @JSBridgeMethod
    public void files(JBMap params) {
        JsResponse response = new JsResponse(params);
        try {
            // If parseArray throws on malformed data, shareFiles never runs and control goes
            // straight to the catch.
            EnterpriseCloudLogic.getInstance().shareFiles(JSON.parseArray(response.getDataString(), EEShareFileEntity.class));
            response.callSuccessWith("share files success");
        } catch (Exception e) {
            LogUtil.e(TAG, "--ee_share_files---" + e.getMessage());
            response.callFail("ee share files exception" + "exception: " + e.getMessage());
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "ee.share"};
    }
}
