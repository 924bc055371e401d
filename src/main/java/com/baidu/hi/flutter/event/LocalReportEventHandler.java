/*
 * Forwards a tracking event from Flutter to SoBigDataReport. The payload is a ReportData, either
 * wrapped under a data key or given directly, and its id, type and params are sent; the method
 * always returns null.
 */
package com.baidu.hi.flutter.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.bean.ReportData;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

/**
 * 仅仅上报数据
 */
public class LocalReportEventHandler implements FlutterEventHandler {
    public static final String TAG = "FlutterLocalReportHand";

    @Override
    public Object handleSync(String params) {
        ReportData fTrace;
        // contains("data") is a plain substring test, so any payload with that text anywhere, in a
        // key or a value, is read as wrapped.
        if (params != null && params.contains("data")) {
            JSONObject jsonObject = JSON.parseObject(params);
            String dataString = jsonObject.getString("data");
            fTrace = JSON.parseObject(dataString,
                    new TypeReference<ReportData>() {
                    });
        } else {
            fTrace = JSON.parseObject(params,
                    new TypeReference<ReportData>() {
                    });
        }
        // A null parse result sends nothing.
        if (fTrace != null) {
            LogUtil.w(TAG, "上报 flutter 来的埋点" + fTrace);
            SoBigDataReport.builder(fTrace.getRepId())
                    .setType(fTrace.getRepType())
                    .putAll(fTrace.getRepParams())
                    .send();
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult callback) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);
    }
}
