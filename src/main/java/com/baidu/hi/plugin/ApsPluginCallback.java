/*
 * Receives results from APS plugins and routes them by status code. Status 0 is only logged, 9999
 * becomes an app alarm report, and 0x00010101 carries a business report as JSON. After routing,
 * the caller's callback receives the raw status and the outcome is logged.
 */
package com.baidu.hi.plugin;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.json.ApsPluginEntity;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;

import app.webapp2.Callback;

import plugin.PluginResultCallback;

/**
 * aps插件回调
 */

public class ApsPluginCallback implements PluginResultCallback {
    private static final String TAG = "ApsPluginCallback";
    public static Dialog dialog;
    private static final int PLUGIN_BUSINESS_REPORT_ID = 0x00010101;
    private static final int REPORTER = 9999;
    private final Callback<Integer> resultCallback;
    public final Context context;
    public final ApsPluginEntity entity;

    public ApsPluginCallback(final Context context, final ApsPluginEntity entity, Callback<Integer> resultCallback) {
        this.context = context;
        this.entity = entity;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResult(final int status, final String content) {
        String callbackStatus = null;
        switch (status) {
            case 0:
                callbackStatus = "STATUS_CODE_SUCCESS";
                break;
            case REPORTER:
                appReporter(content);
                callbackStatus = "REPORTER";
                break;
            // The content must be JSON with a "key" and a "content" object. When the key is
            // missing, it is logged as null and nothing is reported. This branch leaves
            // callbackStatus null, so the log line shows "status: null".
            case PLUGIN_BUSINESS_REPORT_ID:
                final JSONObject object = JSON.parseObject(content);
                String key = object.getString("key");
                LogUtil.w(TAG, "plugin business report:" + key);
                if (key != null) {
                    JSONObject contentObject = object.getJSONObject("content");
                    BusinessReport report = new BusinessReport(key, contentObject);
                    ReportManager.getInstance().reportLog(report);
                }
                break;
            default:
                callbackStatus = "unknown";
                break;
        }

        // Called for every status, including the report-only codes, so the caller also sees 9999
        // and 0x00010101.
        if (resultCallback != null) {
            resultCallback.call(status);
        }

        LogUtil.d(TAG, "InvokeCallback.onResult: " + status + " status: " + callbackStatus + " info: " + content);
    }

    private void appReporter(String content) {
        new AppReporter(content).report();
    }
}
