/*
 * Builds a `"flutter_crash_report"` event stamped with `TimeProvider.now()` at construction. It
 * carries a file id, page, message and exception time, which `buildParams` maps to the keys
 * `file_id`, `page`, `message` and `excTime`.
 */
package com.baidu.hi.flutter.main.lagmonitor;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.LogUtil;

import newhome.TimeProvider;

public class FlutterExceptionCommonReport extends CommonEventReport {
    public static final String TAG = "FlutterExceptionCommonReport";

    public String fileId;

    public String page;

    public String message;

    public String excTime;

    public FlutterExceptionCommonReport(String fileId, String page, String message, String excTime) {
        super("flutter_crash_report", TimeProvider.now());
        this.fileId = fileId;
        this.page = page;
        this.message = message;
        this.excTime = excTime;
        // `buildParams` runs only after every field is assigned, so the debug log shows the values
        // that were passed in.
        LogUtil.d(TAG, "params:" + buildParams());
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("file_id", fileId);
        params.put("page", page);
        params.put("message", message);
        params.put("excTime", excTime);
        return params;
    }
}
