/*
 * Connects a web page to the app's log reporting in both directions. checkout stores the page's
 * response handle and a list of report ids, then registers this module with ReportManager. From
 * then on, onAboutToReport forwards the data object of each matching type-21 log back to the page.
 * report either turns the page's log into a LocalLog for ReportManager or passes msg and logid to
 * the web support. The two nullable fields are written only by checkout, so nothing is forwarded
 * before a checkout with a non-empty payload.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

public class ServiceLogModule extends HiModule implements ReportManager.LogReportListener {
    public static final String TAG = "ServiceLogModule";

    /**
     * Handle from the latest successful checkout, used to push matching log data back to the page.
     */
    @Nullable
    private JsResponse reportVisualizationJBMapWrapper;

    /**
     * Ids from the checkout payload's "report_ids" array; null when that key is absent, which
     * disables forwarding.
     */
    @Nullable
    private JSONArray concernedReportIds;

    @JSBridgeMethod
    public void checkout(JBMap jbMap) {
        JsResponse jbMapWrapper = new JsResponse(jbMap);
        // An empty payload returns early, so any handle and ids from an earlier checkout stay in
        // effect.
        if(TextUtils.isEmpty(jbMapWrapper.getDataString())) {
            return;
        }
        // Each successful call replaces the previous handle and id list.
        reportVisualizationJBMapWrapper = jbMapWrapper;
        // 发现服务内关注的日志id列表
        concernedReportIds = JSON.parseObject(jbMapWrapper.getDataString()).getJSONArray("report_ids");
        ReportManager.getInstance().addListener(this);
    }

    @Override
    public void onAboutToReport(LocalLog localLog) {
        if (localLog == null) {
            return;
        }

        if (reportVisualizationJBMapWrapper == null) {
            return;
        }

        // Only logs of type 21 are checked against the ids.
        if (localLog.getLogType() != 21) {
            return;
        }

        // Reading the field once keeps the null check and the contains call on the same list, even
        // if checkout replaces the field meanwhile.
        JSONArray reportIds = concernedReportIds;
        if (reportIds == null || reportIds.isEmpty()) {
            return;
        }

        // Expects content shaped like {"body":{"data":{"rep_id":"a1"}}}; with report_ids ["a1"]
        // the whole data object is sent to the page.
        JSONObject report = JSON.parseObject(localLog.getContent()).getJSONObject("body");
        JSONObject data = report.getJSONObject("data");
        String repId = data.getString("rep_id");
        // contains compares elements with equals, so a number 7 in report_ids does not match a
        // rep_id read as the string "7".
        if (reportIds.contains(repId)) {
            // 转发给发现服务
            reportVisualizationJBMapWrapper.callListener(data);
        }
    }

    /**
     * 发现服务上报log
     * @param jsMap 日志信息
     */
    @JSBridgeMethod
    public void report(JBMap jsMap) {
        JsResponse jsResponse = new JsResponse(jsMap);
        if(TextUtils.isEmpty(jsResponse.getDataString())) {
            return;
        }

        JSONObject data = JSON.parseObject(jsResponse.getDataString());
        // A payload with "action" goes through the shared LocalLog path; any other payload goes to
        // the web support.
        if (data.containsKey("action")) {
            final JSONObject body = data.getJSONObject("body");
            if (body == null) {
                return;
            }
            // 上报按下通用的日志上报逻辑走
            LocalLog localLog = new LocalLog() {
                @Override
                public String getContent() {
                    String body = super.getContent();
                    LogUtil.d(TAG, "content:" + body);
                    return body;
                }

                @Override
                public void prepareContent() {
                    super.prepareContent();
                    addHeader("action", data.getString("action"));
                    addBody("data", body.getJSONObject("data"));
                }
            };

            // This branch sends no callSuccess or callFail to the page, unlike the else branch.
            ReportManager.getInstance().reportLog(localLog);

        } else {
            // A missing msg or logid is passed on as an empty string.
            String msg = "";
            String logId = "";
            if (data.containsKey("msg")) {
                msg = data.getString("msg");
            }
            if (data.containsKey("logid")) {
                logId = data.getString("logid");
            }
            getWebSupport().report(msg, logId);
            jsResponse.callSuccess();
        }

    }

    @Override
    public String[] getMultiModule() {
        // The page reaches these methods under the names "service" and "log".
        return new String[]{"service", "log"};
    }
}
